/*
 * Draws one screen transition at a time as fans of shaded triangles and horizontal bars around an
 * origin point, keeping all state in static fields. A start method or begin sets the origin,
 * variant and a table of shaded colors. After that, draw is called once per frame: it picks the
 * renderer for the variant, and each renderer advances the shared frame counter and clears active
 * when it reaches its last frame. Key presses checked in draw can end the transition early. While
 * imageId is not negative, the portrait is drawn over the bars.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Screen transition using colored bar animations.
 * <p>
 * Animation variants:
 * <pre>
 * 0: Rotating fan of bars
 * 1: Fan, then ring, then bars splitting vertically
 * 2: Sweep of bars
 * 3: Sweep of bars with reversed colors
 * 4: Bouncing bars
 * </pre>
 */
public final class BarWipeEffect extends BaseCanvas {

   /**
    * Gates draw. It is cleared by each renderer on its last frame, and by reset and deactivate.
    */
   private static boolean active;
   /**
    * The value -1 means no portrait is drawn over the bars.
    */
   private static int imageId;
   /**
    * Counts draw calls while active; each renderer compares it against its own phase bounds.
    */
   private static int frame;
   /**
    * Rotation in degrees added to the layout angles, 9 more per frame in the fan and ring phases.
    */
   private static int angle;
   /**
    * Used as the radius (triangle length) handed to drawSegment, not as a vertical offset.
    */
   private static int offsetY;
   private static int variant;
   /**
    * Bar pairs still waiting to be launched in the dropping variant.
    */
   private static int remaining;
   /**
    * One color per bar, matched by index to the layouts row or to the bounce bars.
    */
   private static int[] colors; // 8 or 6 (bounce)
   private static int color;
   private static int fillColor;
   private static int[] positions;
   private static int[] velocities;
   private static int[] offsets;
   private static int originX;
   private static int originY;
   /**
    * Stays -1 until nextVariant seeds it randomly on its first call.
    */
   private static int lastVariant = -1;

   // animation variant data - 8 angles per variant
   // used by variants 0, 1, 2, 3
   private static final int[][] layouts = {
      { 0,  100, 260, 20,  150, 180, 80,  290 }, // variant 0
      { 20, 200, 70,  250, 110, 290, 160, 340 }, // variant 1
      { 20, 200, 70,  250, 110, 290, 160, 340 }, // variant 2
      { 20, 70,  110, 160, 200, 250, 290, 340 }, // variant 3
   };

   /**
    * Leaves frame and the other counters alone; the next activate call resets them because active
    * is now false.
    */
   public static void reset() { imageId=-1; active=false; }

   public static boolean isActive() { return active; }

   /**
    * Start an animation; type -1 picks the next variant.
    */
   public static void start(int image,int type,int colorIndex) {
      // If a transition is already running, activate returns early, so the frame count carries on
      // rather than restarting.
      activate();
      originX=94;
      originY=115;
      imageId=image;
      Session.setMode(3);
      // choose animation
      variant = (type==-1) ? nextVariant() : type;
      // choose color
      switch(colorIndex) {
         // blue
         case 0: color=0x0000FF; break;
         // green
         case 1: color=0x00FF00; break;
         // red
         case 2: color=0xFF0000; break;
         // yellow
         case 3: color=0xFFFF00; break;
         // black
         case 4: color=0x000000; break;
      }
      fillColor = 0x00FFFFFF;
      // The variant must be 0 to 3 here, because layouts has four rows. A colorIndex outside 0 to
      // 4 keeps the color from the previous call.
      colors=new int[layouts[variant].length];
      // Adjacent pairs of bars share a blend weight, stepping 100, 60, 30, 0 toward white.
      colors[0] = GfxUtil.blendColor(color, fillColor, 100);
      colors[1] = GfxUtil.blendColor(color, fillColor, 100); // x2
      colors[2] = GfxUtil.blendColor(color, fillColor, 60);
      colors[3] = GfxUtil.blendColor(color, fillColor, 60); // x2
      colors[4] = GfxUtil.blendColor(color, fillColor, 30);
      colors[5] = GfxUtil.blendColor(color, fillColor, 30); // x2
      colors[6] = GfxUtil.blendColor(color, fillColor, 0);
      colors[7] = GfxUtil.blendColor(color, fillColor, 0); // x2
   }

   private static void activate() {
      if(active) { return; }
      active=true;
      imageId=-1;
      frame=0;
      angle=0;
      offsetY=0;
   }

   // Renders rotating fan effect
   private static void drawRotating(Graphics g) {
      for(int i=0; i<layouts[variant].length; i++) {
         // Each bar is a 5-degree triangle whose radius grows and shrinks with offsetY.
         drawSegment(g,originX,originY,
                                    angle+layouts[variant][i], offsetY, colors[i],
                                    false,5);
      }
      angle+=9;
      // The radius grows 9 per frame over frames 0 to 16, reaching 153. It holds until frame 32,
      // then shrinks 13 per frame and is clamped at 0 from about frame 45. The portrait is hidden
      // after frame 44.
      if(frame<=16) {
         if(imageId>=0) {
            GameCore.portrait.draw(g,0,originX,originY,0);
         }
         offsetY+=9;
      } else if(frame<=32) {
         if(imageId>=0) {
            GameCore.portrait.draw(g,0,originX,originY,0);
         }
      } else if(frame<=48) {
         if(frame<=44 && imageId>=0) {
            GameCore.portrait.draw(g,0,originX,originY,0);
         }
         offsetY-=13;
         if(offsetY<0) { offsetY=0; }
      }
      // The transition ends on frame 48, so 49 frames are drawn.
      if(frame>=48) {
         active=false;
         imageId=-1;
      }
      frame++;
   }

   // Renders vertical dropping bars effect
   private static void drawDropping(Graphics g) {
      // For frames 0 to 16 the fan stays still while its radius grows 13 per frame, to 221.
      if(frame<=16) {
         for(int i=0; i<layouts[variant].length; i++) {
            drawSegment(g,originX,originY,
                                       layouts[variant][i], offsetY, colors[i],
                                       false,5);
         }
         if(imageId>=0) {
            GameCore.portrait.draw(g,0,originX,originY,0);
         }
         offsetY+=13;
      } else if(frame<=27) {
         drawRing(g,originX,originY);
         if(imageId>=0) {
            GameCore.portrait.draw(g,0,originX,originY,0);
         }
         angle+=9;
         // On frame 27 the bar state is set up: 4 pairs for 8 bars, all starting at originY.
         if(frame==27) {
            remaining=(layouts[variant].length>>1);
            velocities=new int[layouts[variant].length];
            positions=new int[layouts[variant].length];
            for(int i=0; i<positions.length; i++) positions[i]=originY;
         }
      } else if(frame<=38) {
         if(remaining>0) {
            // With 8 bars and remaining 4, the first launch uses indices 0 and 1. Each later frame
            // takes the next pair, sending one bar up and one down at 20 pixels per frame.
            velocities[velocities.length-(remaining<<1)] = -20;
            velocities[velocities.length-(remaining<<1)+1] = 20;
            remaining--;
         }
         for(int i=0; i<layouts[variant].length; i++) {
            positions[i] += velocities[i];
            // Bars outside the 297-pixel height are skipped but keep moving.
            if(positions[i]<0 || positions[i]>=297) { continue; }
            g.setColor(colors[i]);
            g.fillRect(0,positions[i],240,5);
         }
      }
      if(frame>=38) {
         active=false;
         imageId=-1;
      }
      frame++;
   }

   private static void drawSweep(Graphics g,boolean ltr) {
      int barCount=layouts[variant].length;
      // With 8 bars, delay is 15/8 = 1. Bar i then appears on frame i+1 and disappears once frame
      // passes i+8; at frame 5, bars 0 to 4 are shown.
      int delay=15/barCount;
      int start=Math.max(0,(frame/delay)-barCount);
      int end=Math.min(frame/delay,barCount);
      for(int i=start; i<end; i++) {
         drawSegment(g,originX,originY,layouts[variant][i],297,
                          ltr ? colors[colors.length-i-1] : colors[i],
                          false,5);
      }
      if(imageId>=0) {
         GameCore.portrait.draw(g,0,originX,originY,0);
      }
      if(frame>=20) {
         active=false;
         imageId=-1;
      }
      frame++;
   }

   // Draws the bars folding toward the horizontal
   private static void drawRing(Graphics g,int x,int y) {
      for(int i=0; i<layouts[variant].length; i++) {
         int a=0;
         // While offsetY is 20 or less, every a stays 0 and all bars are drawn flat to the right.
         // After the fan phase of the dropping variant, offsetY is 221, so the folding path
         // applies.
         if(offsetY>20) {
            // Layout angles fold toward 0 or 180 by quadrant and stick there once they pass it.
            // For example, 20 minus angle 9 gives 11, and minus angle 27 clamps to 0.
            if(layouts[variant][i]>=0 && layouts[variant][i]<=90) {
               a=layouts[variant][i]-angle;
               a=a<0 ? 0 : a%360;
            } else if(layouts[variant][i]>=180 && layouts[variant][i]<=270) {
               a=layouts[variant][i]-angle;
               a=a<180 ? 180 : a%360;
            } else if(layouts[variant][i]>=90 && layouts[variant][i]<=180) {
               a=layouts[variant][i]+angle;
               a=a>180 ? 180 : a%360;
            } else if(layouts[variant][i]>=270 && layouts[variant][i]<=360) {
               a=layouts[variant][i]+angle;
               a=a>360 ? 0 : a%360;
            }
         }
         // Fully folded bars become 5-pixel rectangles: from x to the right edge of 240 at angle
         // 0, or from the left edge to x at 180.
         if(a==0) {
            g.setColor(colors[i]);
            g.fillRect(x,y,240-x,5);
         } else if(a==180) {
            g.setColor(colors[i]);
            g.fillRect(0,y,x,5);
         } else {
            drawSegment(g,x,y,a,offsetY,colors[i],false,5);
         }
      }
   }

   private static void drawSegment(Graphics g,int cx,int cy,int angle,int radius,int color,
                            boolean constrain,int thickness) {
      // The sine and cosine results are divided by 1000, so they are treated as thousandths. The
      // triangle spans thickness degrees from the given angle.
      int x1=cx+(radius*GfxUtil.sin(angle)/1000);
      int y1=cy+(radius*GfxUtil.cos(angle)/1000);
      int x2=cx+(radius*GfxUtil.sin(angle+thickness)/1000);
      int y2=cy+(radius*GfxUtil.cos(angle+thickness)/1000);
      // Out-of-range corners are pulled 5 pixels inside the 240x297 area. Every call shown here
      // passes false.
      if(constrain) {
         x1=x1<0 ? 5 : x1; x1=x1>240 ? 235 : x1;
         x2=x2<0 ? 5 : x2; x2=x2>240 ? 235 : x2;
         y1=y1<0 ? 5 : y1; y1=y1>297 ? 292 : y1;
         y2=y2<0 ? 5 : y2; y2=y2>297 ? 292 : y2;
      }
      g.setColor(color);
      g.fillTriangle(cx,cy,x1,y1,x2,y2);
   }

   /**
    * Initialize bounce variant.
    */
   public static void begin() {
      // Sets the state directly instead of calling activate, so the bounce restarts even if a
      // transition is already running.
      active=true;
      imageId=-1;
      frame=0;
      angle=0;
      offsetY=0;
      originX=94;
      originY=84;
      variant=4;
      // A theme outside 0 to 3 keeps the previous color.
      switch(GameCore.theme) {
         // blue
         case 0: color=0x2222FF; break;
         // green
         case 1: color=0x22FF22; break;
         // red
         case 2: color=0xFF2222; break;
         // yellow
         case 3: color=0xFFFF22; break;
      }
      fillColor=0x00FFFFFF;
      colors=new int[6];
      for(int i=0; i<6; i+=2) {
         // The pair weights come out as 0, 66 and 133 through integer division.
         colors[i]=GfxUtil.blendColor(color,fillColor,(100*i)/3);
         colors[i+1]=colors[i];
      }
      remaining=3;
      velocities=new int[6];
      offsets=new int[6];
      positions=new int[6];
      for(int i=0; i<6; i++) {
         positions[i]=originY;
      }
   }

   /**
    * Bouncing bars effect (variant 4).
    * <p>
    * Phases: expand (0-11), oscillate (11-36), collapse/slide (36-47).
    */
   private static void drawBounce(Graphics g) {
      int n=colors.length;
      for(int i=0; i<n; i++) {
         // With the zeroed velocities from begin, positions change only through the phase code
         // below.
         positions[i]+=velocities[i];
         g.setColor(colors[i]);
         g.fillRect(offsets[i],positions[i],240,3);
      }
      if(frame==1) { Tile.shake=5; }
      else if(frame==10) { Tile.shake=3; }
      else if(frame==20
         || frame==30
         || frame==35) { Tile.shake=2; }

      if(frame<=11) {
         // Phase 1: bars spread apart
         int space=10;
         // Bars 0 and 1 stay at originY. Pairs 2 and 3, then 4 and 5, are placed symmetrically
         // about it with spaces 10 and 21, scaled by a cosine whose angle runs from 0 at frame 0
         // to 90 at frame 11.
         for(int i=1; i<(n>>1); i++) {
            int d=(space*GfxUtil.cos((frame*90)/11))/1000;
            positions[i<<1]=originY+d;
            positions[(i<<1)+1]=originY-d;
            space+=(10+i);
         }
      } else if(frame<=36) {
         // Phase 2: bars oscillate
         int timer=frame-11;
         // The lift ranges from 300 to 900 thousandths. For example, a space of 21 with a lift of
         // 900 gives d = 18.
         int lift = (Math.abs(GfxUtil.cos(90+(timer*15)))*600)/1000+300;
         int space=10;
         for(int i=1; i<(n>>1); i++) {
            int d=(space*lift)/1000;
            positions[i<<1]=originY+d;
            positions[(i<<1)+1]=originY-d;
            space+=(10+i);
         }
      } else if(frame<=47) {
         // Phase 3: sideways parallel scroll
         int timer=frame-36;
         int speed;
         final int time=11;
         int sign=-1;
         // Reaches 240, the full width, at timer 11.
         speed=(240*timer*100/time)/100;
         offsets[0]=speed;
         for(int i=0; i<n; i++) {
            // The sign sequence works out to +, +, -, -, +, +. Bars 0, 1, 4 and 5 slide right
            // while bars 2 and 3 slide left.
            sign=(i%2==0 ? -1 : 1)*sign;
            offsets[i]=offsets[0]*sign;
         }
      }
      if(frame>=47) {
         active=false;
         imageId=-1;
      }
      frame++;
   }

   /**
    * Start animation variant 0 (rotating fan) at specified position.
    */
   public static void start(int cx,int cy) {
      activate();
      originX = cx;
      originY = cy;
      variant = 0;
      color = 0xFFFF00;
      fillColor = 0x00FFFFFF;
      colors = new int[layouts[variant].length];
      colors[0] = GfxUtil.blendColor(color, fillColor, 100);
      colors[1] = GfxUtil.blendColor(color, fillColor, 100); // x2
      colors[2] = GfxUtil.blendColor(color, fillColor, 60);
      colors[3] = GfxUtil.blendColor(color, fillColor, 60); // x2
      colors[4] = GfxUtil.blendColor(color, fillColor, 30);
      colors[5] = GfxUtil.blendColor(color, fillColor, 30); // x2
      colors[6] = GfxUtil.blendColor(color, fillColor, 0);
      colors[7] = GfxUtil.blendColor(color, fillColor, 0); // x2
   }

   /**
    * Render the current animation frame.
    */
   public static void draw(Graphics g) {
      // Exceptions are printed rather than passed to the caller's paint loop.
      try {
         if(!active) return;
         switch(variant) {
            case 0: drawRotating(g); break;
            case 1: drawDropping(g); break;
            case 2: drawSweep(g,false); break;
            case 3: drawSweep(g,true); break;
            case 4: drawBounce(g); break;
         }
         // Skipping is allowed only after frame 22. The key checks run after the renderer, so they
         // still apply on the frame the renderer ends.
         if(frame > 22 && Keys.pressed(0xFFFFFF)) {
            deactivate();
            return;
         }
         if(Config.specialEnabled) {
            // Needs a full charge and no special already running; the transition ends before the
            // special starts.
            if (Config.specialCharge == 100
               && Keys.pressed(0x10000)
               && Config.specialState == -1) {
               deactivate();
               Config.startSpecial();
            }
         }
      } catch(Exception ex) { ex.printStackTrace(); }
   }

   private static int nextVariant() {
      if(lastVariant==-1) {
         // Seeds the cycle once. From then on the result steps through 0 to 3 in order, so a last
         // value of 3 gives 0.
         lastVariant=GfxUtil.randomRange(0,5);
      }
      lastVariant = (1+lastVariant)%4;
      return lastVariant;
   }

   private static void deactivate() {
      active = false;
      imageId = -1;
      // Unlike reset, also clears the session mode.
      Session.mode=-1;
   }
}
