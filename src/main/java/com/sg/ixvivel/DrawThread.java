/*
 * Repaints the game surface about every 50 ms while isViewOn is true, which must be set before
 * start() since it defaults to false. Each pass waits out the frame, clears the locked canvas to
 * black, bumps GMIDlet.gameIndex and calls GCanvas.paint under the holder's lock; exceptions are
 * printed and the loop continues.
 */
package com.sg.ixvivel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.view.SurfaceHolder;

public class DrawThread extends Thread {
	
	long delay;
	GCanvas father;
	SurfaceHolder surfaceHolder;
	
	boolean flag;
	boolean isViewOn; //SurfaceView窗口是否可视的标记

	long frameGap, lastDelay, curTime;
	long lastTime; //上一帧开始的毫秒时刻
	int sleepTime = 50;

	public DrawThread(GCanvas gview, SurfaceHolder srfcHolder) {
		this.father = gview;
		this.surfaceHolder = srfcHolder;
		flag = true;
	}

	@Override
	public void run() {
		Canvas canvas = null;
		while (isViewOn) {
			try {

				curTime = System.currentTimeMillis();
				frameGap = curTime - lastTime;  //计算上一帧开始到当前帧开始的时间间隔
				lastTime = curTime;  

				if (frameGap < sleepTime) { //休息一会儿，用本次要休息的时间 平衡 前帧执行时间的差别
					// Advancing lastTime by the slept time makes the next gap count from when
					// drawing really began.
					Thread.sleep(sleepTime - frameGap);  //休眠差值时间 
					//补偿帧时间
					lastTime+=(sleepTime - frameGap);
				}

				lastDelay = delay; 
				delay = lastTime; 

				//在UI刷新计算前创建Canvas对象
				canvas = surfaceHolder.lockCanvas();
				canvas.drawColor(Color.BLACK);

				GMIDlet.gameIndex++;

				//在UI刷新计算前同步锁
				synchronized (surfaceHolder) {

					father.paint(canvas); //更新游戏画面内容

				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {

				//在UI刷新计算结束后释放Canvas对象
				if (canvas != null) {
					surfaceHolder.unlockCanvasAndPost(canvas);
				}

			}
		}
	}

}
