/*
 * Holds one animated unit's motion state and turns it into draw calls each tick. A caller asks for
 * a new status with setStatus, and run() applies it on the next tick. run() then picks a motion
 * row from status, direction, mode and level, reads the frame values from Engine through
 * setMotionValues, and steps the frame index when the hold count runs out. The paint overloads and
 * drawAttackEffect then queue images through Tools using the curIndex, trans, sx and sy that run()
 * left. setFace aims the unit, turning degrees gradually in the degree flash modes, and
 * degreesToAim reports when the turn is done.
 */
package com.sg.ixvivel;

public class Sprite {
  /**
   * Values stored in dir. getDir yields only DIR_UP_LEFT, DIR_UP_RIGHT, DIR_LEFT and DIR_RIGHT.
   * DIR_UP and DIR_DOWN come only from other assignments, such as the forced DIR_DOWN for mode 50.
   */
  public static final byte DIR_UP = 0;
  public static final byte DIR_RIGHT = 1;
  public static final byte DIR_DOWN = 2;
  public static final byte DIR_LEFT = 3;
  public static final byte DIR_UP_LEFT = 4;
  public static final byte DIR_UP_RIGHT = 5;

  /**
   * Negative codes are statuses only. run() handles ST_STOP, ST_MOVE and ST_ATTACK from this
   * group. A status without a case leaves curIndex and trans unchanged for that tick, and sx, sy
   * become plain x, y.
   */
  public static final byte ST_STOP = -1;
  public static final byte ST_MOVE = -2;
  public static final byte ST_ATTACK = -3;
  public static final byte ST_STOPTURN = -4;
  public static final byte ST_ATTACKTURN = -5;
  public static final byte ST_DEADTRUN = -6;
  public static final byte ST_INCURE = -7;
  
  /**
   * Non-negative codes serve as motion row numbers for Engine.getMotionValue. ST_PUT, ST_SHOW,
   * ST_RUSH and ST_CHANNELING are also set as statuses and have their own case in run().
   */
  public static final byte ST_STOP_DOWN = 0;
  public static final byte ST_STOP_UP = 1;
  public static final byte ST_STOP_LEFT = 2;
  public static final byte ST_STOP_RIGHT = 3;
  
  public static final byte ST_MOVE_DOWN = 4;
  public static final byte ST_MOVE_UP = 5;
  public static final byte ST_MOVE_LEFT = 6;
  public static final byte ST_MOVE_RIGHT = 7;
  
  public static final byte ST_ATTACK_DOWN = 8;
  public static final byte ST_ATTACK_UP = 9;
  public static final byte ST_ATTACK_LEFT = 10;
  public static final byte ST_ATTACK_RIGHT = 11;
  public static final byte ST_JUMP_RIGHT = 12;
  public static final byte ST_DEAD = 13;
  public static final byte ST_PUT = 14;
  public static final byte ST_CREATING = 15;
  public static final byte ST_SHOW = 16;
  public static final byte ST_RUSH = 17;
  public static final byte ST_BACK = 18;
  public static final byte ST_CHANNELING = 19;
  public static final byte MT_NONE = 0;

  /**
   * Column selectors for Engine.getMotionValue, choosing which per-frame value to read.
   * setMotionValues reads the DGX column for X instead of the plain one when the frame is
   * mirrored.
   */
  public static final byte M_CURINDEX = 0;
  public static final byte M_TRANS = 1;
  public static final byte M_FRAMETIMES = 2;
  public static final byte M_ADJUSTX = 3;
  public static final byte M_ADJUSTXDGX = 4;
  public static final byte M_ADJUSTY = 5;
  public static final byte M_ADJUSTYDGX = 6;

  /**
   * Values of flashMode. The two DEGREES modes make setFace turn degrees and make degreesToAim
   * wait for the turn. The two CHANNELING modes make a finished attack go on to ST_CHANNELING
   * instead of ST_STOP.
   */
  public static final byte FM_FLASH = 0;
  public static final byte FM_DEGREES = 1;
  public static final byte FM_TRANS = 2;
  public static final byte FM_CHANNELING = 3;
  public static final byte FM_DEGREESCHANNELING = 4;

  final byte FRAME_W = 40;
  final byte FRAME_H = 40;
  /**
   * Largest turn per setDegrees call at game speed 1. It is multiplied by Rank.gameSpeed, so speed
   * 3 turns up to 60 degrees per call.
   */
  final byte degreesSpeed = 20;

  /**
   * Selects the motion tables in Engine and the image rows in Data. Many branches below test
   * specific mode numbers.
   */
  short mode;
  byte moveType;
  byte moveXY[];
  byte level;
  byte flashMode;
  int x, y;
  int sx, sy;
  /**
   * nextDegrees is the target heading stored by setDegrees. offDegrees is added to degrees[0] only
   * for drawing, by rotatedDegrees.
   */
  int nextDegrees, offDegrees;
  /**
   * Heading as {angle in 0..359, x, y}. It must exist before setFace runs in a degree flash mode,
   * since setDegrees writes into it.
   */
  int degrees[];
  byte curIndex;
  byte curStatus, nextStatus;
  /**
   * Position within the current motion in frames, while frameTimes counts the ticks left on the
   * current frame.
   */
  int index;
  byte trans;
  int dir;
  int faceDir;
  byte frameTimes;
  byte rushX, rushY;
  boolean visible;
  float scale;
  int alf;
  boolean isGeneral;
  /**
   * True only in the tick whose run() finished an attack or rush motion through finishAttack;
   * run() clears it at the start of every tick.
   */
  boolean attackFrame;
  /**
   * Frame count of the row last loaded by setMotionValues. run() compares index against it to wrap
   * or end the motion.
   */
  private int motionLen;
  int w, h;

  short shadowImg;


  public Sprite(short mode) {
    this.mode = mode;
    this.index = 0;
    this.frameTimes = 0;
  }

  /**
   * Both values are cast to byte, so anything outside -128..127 wraps; for example 130 is stored
   * as -126.
   */
  void setRushXY(int rx, int ry) {
    this.rushX = (byte) rx;
    this.rushY = (byte) ry;
  }

  /**
   * Rebuilds the draw position each tick: sx and sy start at zero, collect the negated frame
   * adjustments from setMotionValues, and only then get x and y added. Anything that reads sx or
   * sy before run() ends sees a partial value.
   */
  void run() {
    sx = sy = 0;

    // A pending status from setStatus takes effect here, on the next tick. The reset of frameTimes
    // to 0 makes the following setMotionValues load the first frame's hold count instead of
    // keeping the old motion's count.
    if (curStatus != nextStatus) {
      curStatus = nextStatus;
      frameTimes = 0;
      index = 0;
    }
    attackFrame = false;
    switch (curStatus) {
      case Sprite.ST_ATTACK:
      case Sprite.ST_CHANNELING:
    // Level 3 uses one attack row and mirrors it for down, left and up-left. DIR_UP matches no
    // case and keeps isTrans false.
    if (level == 3) {
      boolean isTrans = false;
      switch (dir) {
        case Sprite.DIR_DOWN:
        case Sprite.DIR_LEFT:
        case Sprite.DIR_UP_LEFT:
          isTrans = true;
          break;
        case Sprite.DIR_RIGHT:
        case Sprite.DIR_UP_RIGHT:
          isTrans = false;
          break;
      }
      setMotionValues(ST_ATTACK_DOWN, isTrans);

    } else {
      boolean isTrans = false;
      // For the listed modes, right-facing directions are mirrored and up-facing ones use the
      // ST_ATTACK_UP row. Every other mode uses ST_ATTACK_DOWN unmirrored.
      if (mode == 0 || mode == 1 || mode == 4
          || mode == 7 || mode == 9 || mode == 10 || mode == 11) {
        switch (dir) {
          case Sprite.DIR_UP:
          case Sprite.DIR_DOWN:
          case Sprite.DIR_LEFT:
          case Sprite.DIR_UP_LEFT:
            isTrans = false;
            break;
          case Sprite.DIR_RIGHT:
          case Sprite.DIR_UP_RIGHT:
            isTrans = true;
            break;
        }
      }
      byte motionIndex = ST_ATTACK_DOWN;
      if (mode == 0 || mode == 1 || mode == 4
          || mode == 7 || mode == 9 || mode == 10 || mode == 11) {
        switch (dir) {
          case Sprite.DIR_UP:
          case Sprite.DIR_UP_LEFT:
          case Sprite.DIR_UP_RIGHT:
            motionIndex = ST_ATTACK_UP;
            break;
          case Sprite.DIR_DOWN:
          case Sprite.DIR_LEFT:
          case Sprite.DIR_RIGHT:
            motionIndex = ST_ATTACK_DOWN;
            break;
        }
      }
      setMotionValues(motionIndex, isTrans);
    }
        // only a real attack advances the frame; channeling holds its pose
        if (--frameTimes <= 0 && curStatus == ST_ATTACK) {
          // At game speed 3 the index steps by two, so it can pass motionLen - 1; the >= test
          // still ends the motion. With motionLen 5, index goes 0, 2, 4, 6 and ends at 6.
          index += Rank.gameSpeed == 3 ? 2 : 1;
          if (index >= motionLen) {
            finishAttack();
          }
        }
        break;
      case ST_PUT:
        // Plays row 0 unmirrored in a loop.
        setMotionValues(MT_NONE, false);
        if (--frameTimes <= 0) {
          // Looping motions wrap to frame 0. frameTimes is zeroed so that the next setMotionValues
          // reloads the hold count for frame 0.
          if (++index >= motionLen) {
            index = 0;
            frameTimes = 0;
          }
        }
        break;
      case ST_SHOW:
      case ST_MOVE:
        // Mode 50 always faces down here, in ST_STOP and in paint(int).
        if (mode == 50) {
          dir = DIR_DOWN;
        }
        // Every direction plays row 1, and only left and up-left are mirrored.
        switch (dir) {
          case Sprite.DIR_DOWN:
            setMotionValues((byte) 1, false);
            break;
          case Sprite.DIR_LEFT:
          case Sprite.DIR_UP_LEFT:
            setMotionValues((byte) 1, true);
            break;

          case Sprite.DIR_RIGHT:
          case Sprite.DIR_UP_RIGHT:
            setMotionValues((byte) 1, false);
            break;
          case Sprite.DIR_UP:
            setMotionValues((byte) 1, false);
            break;
        }

        if (--frameTimes <= 0) {
          if (++index >= motionLen) {
            index = 0;
            frameTimes = 0;
          }
        }
        break;
      case ST_RUSH:
        // Plays the ST_ATTACK_UP row once and ends the same way as an attack, through
        // finishAttack.
        setMotionValues(ST_ATTACK_UP, false);

        if (--frameTimes <= 0) {
          index += Rank.gameSpeed == 3 ? 2 : 1;
          if (index >= motionLen) {
            finishAttack();
          }
        }
        break;
      case ST_STOP:
        if (mode == 50) {
          dir = DIR_DOWN;
        }
    if (level == 3) {
      boolean isTrans = false;
      switch (dir) {
        case Sprite.DIR_DOWN:
        case Sprite.DIR_LEFT:
        case Sprite.DIR_UP_LEFT:
          isTrans = true;
          break;
        case Sprite.DIR_RIGHT:
        case Sprite.DIR_UP_RIGHT:
          isTrans = false;
          break;
      }
      setMotionValues(MT_NONE, isTrans);
    } else {
      // Row choice follows the attack case: row 1 when facing up for the listed modes, row 0
      // otherwise. The mirroring below differs from the attack case: right and up-right are
      // mirrored for every mode.
      byte state = MT_NONE;
      if (mode == 0 || mode == 1 || mode == 4
          || mode == 7 || mode == 9 || mode == 10 || mode == 11) {
        switch (dir) {
          case Sprite.DIR_UP:
          case Sprite.DIR_UP_LEFT:
          case Sprite.DIR_UP_RIGHT:
            state = 1;
            break;
          case Sprite.DIR_DOWN:
          case Sprite.DIR_LEFT:
          case Sprite.DIR_RIGHT:
            state = MT_NONE;
            break;
        }
      }
      switch (dir) {
        case Sprite.DIR_DOWN:
          setMotionValues(state, false);
          break;
        case Sprite.DIR_LEFT:
          setMotionValues(state, false);
          break;

        case Sprite.DIR_RIGHT:
          setMotionValues(state, true);
          break;
        case Sprite.DIR_UP:
          setMotionValues(state, false);
          break;
        case Sprite.DIR_UP_LEFT:
          setMotionValues(state, false);
          break;
        case Sprite.DIR_UP_RIGHT:
          setMotionValues(state, true);
          break;
      }
    }
        if (--frameTimes <= 0) {
          if (++index >= motionLen) {
            index = 0;
            frameTimes = 0;
          }
        }
        break;
    }
    // Position is added last, so sx and sy end as x and y minus the frame offsets.
    sx += x;
    sy += y;
  }

  /**
   * Mode 5 sets a screen shake of 4 on each finished attack. setStatus only queues the next
   * status, so curStatus keeps its value until the next run(), while index is reset to 0 at once.
   */
  private void finishAttack() {
    if (mode == 5) {
      Engine.shakeTime = 4;
    }
    switch (flashMode) {
      case FM_CHANNELING:
      case FM_DEGREESCHANNELING:
        setStatus(Sprite.ST_CHANNELING);
        attackFrame = true;
        break;
      default:
        setStatus(Sprite.ST_STOP);
        attackFrame = true;
        break;
    }
  }

  /**
   * Reads every per-frame value of the given row at the current index. mir flips the stored trans
   * bit with XOR 1, so a frame stored mirrored is drawn plain, and it takes the X offset from the
   * DGX column. Offsets are subtracted from sx and sy, which run() has just zeroed. The hold count
   * reloads only after frameTimes reaches 0 or below, so calling this every tick lets the count
   * run down.
   */
  void setMotionValues(byte status, boolean mir) {
    curIndex = Engine.getMotionValue(mode, status, M_CURINDEX, index);
    trans = (byte) (mir ? (Engine.getMotionValue(mode, status, M_TRANS, index)) ^ 1 : Engine.getMotionValue(mode, status, M_TRANS, index));
    sx += Engine.getMotionValue(mode, status, mir ? M_ADJUSTXDGX : M_ADJUSTX, index) * (-1);
    sy += Engine.getMotionValue(mode, status, M_ADJUSTY, index) * (-1);

    if (frameTimes <= 0) {
      frameTimes = Engine.getMotionValue(mode, status, M_FRAMETIMES, index);
    }
    motionLen = Engine.getMotionLength(mode, status);
  }

  /**
   * Same as setMotionValues, but always reads frame 0 whatever index holds.
   */
  private void setMotionValuesZero(byte status, boolean mir) {
    curIndex = Engine.getMotionValue(mode, status, M_CURINDEX, 0);
    trans = (byte) (mir ? (Engine.getMotionValue(mode, status, M_TRANS, 0)) ^ 1 : Engine.getMotionValue(mode, status, M_TRANS, 0));

    sx += Engine.getMotionValue(mode, status, mir ? M_ADJUSTXDGX : M_ADJUSTX, 0) * (-1);
    sy += Engine.getMotionValue(mode, status, M_ADJUSTY, 0) * (-1);
    if (frameTimes <= 0) {
      frameTimes = Engine.getMotionValue(mode, status, M_FRAMETIMES, 0);
    }
    motionLen = Engine.getMotionLength(mode, status);
  }

  /**
   * If st equals the current status, run() sees no change, so only this reset restarts the motion,
   * and frameTimes keeps its leftover count.
   */
  void setStatus(byte st) {
    index = 0;
    this.nextStatus = st;
  }

  /**
   * Returns the same array when offDegrees is 0, or else a new one with the angle shifted and
   * wrapped. For example, 350 with offDegrees 20 gives (350 + 20 + 360) % 360 = 10.
   */
  private int[] rotatedDegrees(int[] degrees) {
    if (offDegrees == 0) {
      return degrees;
    } else if (degrees == null) {
      return null;
    }
    return new int[] {
        (degrees[0] + offDegrees + 360) % 360, degrees[1], degrees[2]};
  }

  /**
   * Draws the whole image when there is no clip data, one clip when there is clip data but no
   * frame data, and a composed frame otherwise. sx is shifted by half of w, of clip[2] or of the
   * frame width, and the shadow is queued last.
   */
  void paint(int drawLayer) {
    if (mode == 50) {
      dir = DIR_DOWN;
    }
    if (!visible) {
      return;
    }
    if (Data.spriteClipData[mode] == null) {
      Tools.addImage(8, mode, sx + w / 2, sy +3, alf, scale, scale, (byte) 0x5, (byte) 0, drawLayer, null);
    } else if (Data.spriteFrameData[mode] == null) {
      int[] clip = Tools.changeClipData(Data.spriteClipData[mode][curIndex]);
      Tools.addImage(8, mode, sx + clip[2] / 2, sy, alf, scale, scale, Data.spriteClipData[mode][curIndex], (byte) 5, trans == 0 ? (byte) 0 : (byte) 1, drawLayer, degrees);
    } else {
      short[] size = Tools.getFrameSize(Data.spriteFrameData[mode][curIndex]);
      Tools.addFrame(8, mode, Data.spriteFrameData[mode], Data.spriteClipData[mode], sx + size[0] / 2, sy + 3, curIndex, trans != 0 ? true : false, (byte) 5, drawLayer, alf, scale, degrees);
    }
    drawShadow();
  }

  /**
   * From level 3 up, shifts the frame index into a later block: by 4, capped at 7, for the listed
   * modes, and by 5, capped at 9, otherwise. An index past the cap is logged and set to 0. In mode
   * 3, curIndex 2 gives 6, while 4 gives 0.
   */
  int getUpdateTowerIndex2(int curIndex) {
    if (level <= 2)return curIndex;
    if (mode == 3 || mode == 4 || mode == 6 ||
        mode == 8 || mode == 10 || mode == 11 ||
        mode == 12 || mode == 61 || mode == 62
    ) {
      if (curIndex + 4 > 7) {
        System.out.println("Sprite[getUpdateTowerIndex] error1!!! >> curIndex =  " + curIndex + ", level = " + level);
        curIndex = 0;
      }else{
        curIndex = Math.min(7, curIndex + 4);
      }

    } else {
      if (curIndex + 5 > 9) {
        System.out.println("Sprite[getUpdateTowerIndex] error2!!! >> curIndex =  " + curIndex + ", level = " + level);
        curIndex = 0;
      }else{
        curIndex = Math.min(9, curIndex + 5);
      }
    }
    return curIndex;
  }

  /**
   * Picks the frame block for the field level. Mode 11 uses 4 frames per level up to 23, the
   * listed modes use 3 per level up to 17, and others use 3 per level up to 8. Overflow is logged
   * and falls back to 0. In mode 0, level 2 with curIndex 1 gives 7.
   */
  int getUpdateTowerIndex(int curIndex) {
    if (mode == 11) {
      if (level * 4 + curIndex > 23) {
        System.out.println("Sprite[getUpdateTowerIndex] error!!! >> curIndex =  " + curIndex + ", level = " + level);
        curIndex = 0;
      }else{
        curIndex = Math.min(23, level * 4 + curIndex);
      }
    } else if (mode == 0 || mode == 1 || mode == 4
        || mode == 7 || mode == 9 || mode == 10) {

      if (level * 3 + curIndex > 17) {
        System.out.println("Sprite[getUpdateTowerIndex] error!!! >> curIndex =  " + curIndex + ", level = " + level);
        curIndex = 0;
      }else{
        curIndex = Math.min(17, level * 3 + curIndex);
      }

    } else {
      if (level * 3 + curIndex > 8) {
        System.out.println("Sprite[getUpdateTowerIndex] error!!! >> curIndex =  " + curIndex + ", level = " + level);
        curIndex = 0;
      }else{
        curIndex = Math.min(8, level * 3 + curIndex);
      }
    }
    return curIndex;
  }

  /**
   * The level parameter shadows the field and decides only the remap test and the scale, while
   * getUpdateTowerIndex reads the field. Modes 2 and 6 draw their base and are drawn even when not
   * visible.
   */
  void paint(int level, int drawLevel) {
    int curIndex2 = curIndex;
    if (mode == 2 || mode == 6) {
      drawBase(drawLevel);
      curIndex2 = getUpdateTowerIndex(curIndex);
      Tools.addImage(8, mode, sx, sy, alf, scale, scale, Data.spriteClipData[mode][curIndex2], (byte) 2, trans == 0 ? (byte) 0 : (byte) 1, drawLevel, rotatedDegrees(degrees));
    } else {
      if (level != 3) {
        curIndex2 = getUpdateTowerIndex(curIndex);
      }
      if (!visible) {
        return;
      }
      // Sets mirroring from dir, overriding what run() chose. Modes 70 and up use the opposite
      // sense, and the modes listed next are never mirrored.
      if (dir == DIR_RIGHT || dir == DIR_UP_RIGHT) {
        trans = mode >= 70 ? (byte) 0 : (byte) 1;
      } else {
        trans = mode >= 70 ? (byte) 1 : (byte) 0;
      }
      if (mode == 50 || mode == 3 || mode == 5 || mode == 8 || mode == 2) {
        trans = 0;
      }

      // Levels 1 and 2 set scale to 1.1; other levels leave scale as it was.
      if (level == 1) {
        scale = 1.1f;
      } else if (level == 2) {
        scale = 1.1f;
      }
      int[] scalePoint = new int[] {
          sx, sy};
      // Image 80 is queued at the tile position of x and y before the sprite image on the same
      // layer.
      Tools.addImage(0, 80, Map.getFullTileX(x) - 20, Map.getFullTileY(y) + 20, (byte) 2, (byte) 0, drawLevel);

      if (Data.spriteClipData[mode] == null) {
        Tools.addImage(8, mode, sx, sy, (byte) 2, (byte) 0, drawLevel);
      } else if (Data.spriteFrameData[mode] == null) {
        Tools.addImage(8, mode, sx, sy, alf, scale, scale, Data.spriteClipData[mode][curIndex2], (byte) 2, trans, drawLevel, null, scalePoint);
      } else {
        Tools.addFrame(8, mode, Data.spriteFrameData[mode], Data.spriteClipData[mode], sx, sy, curIndex2, trans != 0 ? true : false, (byte) 2, drawLevel, alf, scale, rotatedDegrees(degrees));
      }
    }
  }

  /**
   * Only modes 6 and 11 get a base image: 61, drawn 4 pixels up, for mode 6, and 60 at x, y for
   * mode 11. For every other mode baseIndex stays -1 and nothing is drawn.
   */
  void drawBase(int layer) {
    int baseIndex = -1;
    switch (mode) {
      case 6:
        baseIndex = 61;
        Tools.addImage(0, baseIndex, x, y - 4, (byte) 4, (byte) 0, layer);
        break;
      case 11:
        baseIndex = 60;
        // falls through
      default:
        if (baseIndex != -1) {
          Tools.addImage(0, baseIndex, x, y, (byte) 4, (byte) 0, layer);
        }
        break;
    }
  }

  /**
   * In degree modes each call turns only one step, so setFace must be repeated until degreesToAim
   * returns true. dir, by contrast, changes at once.
   */
  void setFace(int ex, int ey) {
    switch (flashMode) {
      case FM_DEGREES:
      case FM_DEGREESCHANNELING:
        setDegrees(new int[] {Tools.getDegrees(x, y, ex, ey), x, y});
        break;
    }
    dir = getDir(x, y, ex, ey);
  }

  /**
   * A target with smaller y gives the up variants, and equal x counts as left; from (10,10) to
   * (10,5) gives DIR_UP_LEFT.
   */
  byte getDir(int x, int y, int aimX, int aimY) {
    if (aimY < y) {
      return aimX <= x ? DIR_UP_LEFT : DIR_UP_RIGHT;
    } else {
      return aimX <= x ? DIR_LEFT : DIR_RIGHT;
    }
  }

  /**
   * Moves degrees[0] toward the target by at most degreesSpeed * Rank.gameSpeed, or snaps to it
   * when the gap either way round is that small. The coordinates are always copied. At speed 1,
   * current 300 and target 10 give off = -290, which is -180 or less, so the angle rises to 320.
   */
  private void setDegrees(int[] nextDegrees) {
    this.nextDegrees = nextDegrees[0];
    degrees[1] = nextDegrees[1];
    degrees[2] = nextDegrees[2];

    int off = nextDegrees[0] - degrees[0];
    int degreesSpeed = this.degreesSpeed * Rank.gameSpeed;
    if (Math.abs(off) <= degreesSpeed || Math.abs(off) >= 360 - degreesSpeed) {
      degrees[0] = nextDegrees[0];
    } else {
      // turn the shorter way round
      if (off < 0) {
        if (off <= -180) {
          degrees[0] += degreesSpeed;
        } else {
          degrees[0] -= degreesSpeed;
        }
      } else if (off > 0) {
        if (off > 180) {
          degrees[0] -= degreesSpeed;
        } else {
          degrees[0] += degreesSpeed;
        }
      }
    }
    // Wraps after a step past 0 or 359; for example 10 - 20 = -10 becomes 350.
    degrees[0] = (degrees[0] + 360) % 360;
  }

  /**
   * While attacking, queues effect images at layer 2000. Modes 0 and 1 draw only below level 3,
   * offset by direction, and modes 70 and 71 draw at x, y.
   */
  void drawAttackEffect(int space, int drawLevel) {

    if (isAttack()) {
      int dl = 2000;
      int ex, ey;
      switch (mode) {
        case 0:
          ex = x;
          ey = y;
          if (level <= 2) {
            switch (dir) {
              case DIR_UP:
                ex = x - 14;
                ey = y - 1;
                break;
              case DIR_RIGHT:
                ex = x + 15;
                ey = y + 6;
                break;
              case DIR_DOWN:
              case DIR_LEFT:
                ex = x - 15;
                ey = y + 6;
                break;
            }
            // Cell 3 - gameTime % 4 runs 3, 2, 1, 0 as gameTime rises. DIR_UP_LEFT and
            // DIR_UP_RIGHT match no case and keep ex, ey at x, y.
            Tools.addGridImage(28, 0x1e, ex, ey, 4, 1,
                               3 - GCanvas.gameTime % 4, 0,
                               (byte) 4, (byte) 0, dl, 0);
          }
          break;
        case 1:
          ex = x;
          ey = y;
          if (level <= 2) {
            switch (dir) {
              case DIR_UP:
                ex = x - 14;
                ey = y - 1;
                break;
              case DIR_RIGHT:
                ex = x + 15;
                ey = y + 6;
                break;
              case DIR_DOWN:
              case DIR_LEFT:
                ex = x - 15;
                ey = y + 6;
                break;
            }
            Tools.addGridImage(28, 0x1f, ex, ey, 4, 1,
                               3 - GCanvas.gameTime % 4, 0,
                               (byte) 4, (byte) 0, dl, 0);
          }
          break;
        case 3:
          if (isAttack()) {
            ex = x - 4;
            ey = y - 10;
            // Alternates between the two clip rectangles on each step of gameTime.
            int[][] elecClips = new int[][] {
                {0, 0, 63, 76}, {64, 0, 83, 85}};
            Tools.addImage(28, 32, ex, ey, elecClips[GCanvas.gameTime % 2], (byte) 4, (byte) 0, dl, 0);
          }
          break;
        case 4:
          if (curStatus == Sprite.ST_CHANNELING) {
            Tools.getDegreesXYOfSpace(degrees == null ? 0 : degrees[0], space);
            isAttack();
          }
          break;
        case 11:
          if (curStatus == Sprite.ST_ATTACK) {
          }
          break;
        case 70:
          ex = x;
          ey = y;
          Tools.addGridImage(28, 0x1e, ex, ey, 4, 1,
                             3 - GCanvas.gameTime % 4, 0,
                             (byte) 4, (byte) 0, dl, 0);
          break;
        case 71:
          ex = x;
          ey = y;
          Tools.addGridImage(28, 0x1f, ex, ey, 4, 1,
                             3 - GCanvas.gameTime % 4, 0,
                             (byte) 4, (byte) 0, dl, 0);
          break;
      }
    }
  }

  void drawShadow() {
    // A shadowImg of 0 or less draws no shadow.
    if (shadowImg > 0) {
      Tools.addImage(0, shadowImg, x, y, 0, scale, scale, (byte) 4, (byte) 0, 0, null);
    }
  }

  /**
   * ST_ATTACKTURN counts as attacking, though run() has no case for it.
   */
  boolean isAttack() {
    return curStatus == Sprite.ST_ATTACK || curStatus == Sprite.ST_CHANNELING || curStatus ==
        Sprite.
        ST_ATTACKTURN;
  }

  /**
   * True at once in non-degree flash modes. Otherwise it is true only when the heading equals the
   * target from the last setFace.
   */
  boolean degreesToAim() {
    boolean result = true;
    switch (flashMode) {
      case Sprite.FM_DEGREES:
      case Sprite.FM_DEGREESCHANNELING:
        result = degrees[0] == nextDegrees;
        break;
    }
    return result;
  }

  /**
   * True while the given status shows the last frame of the given row, for example row length 6
   * and index 5. motionState is looked up on its own, whatever row run() actually plays.
   */
  boolean endThisState(byte state, byte motionState) {
    boolean z;
    if (this.curStatus != state) {
      z = false;
    } else {
      int stateLen = Engine.getMotionLength(this.mode, motionState);
      z = this.index >= stateLen - 1;
    }
    return z;
  }

}
