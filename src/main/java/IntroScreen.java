/*
 * Shows a screen between levels: a backdrop, a world message with the player's name, and the
 * score. When the world's progress condition holds, a portrait plays a bar wipe, slides to a
 * corner, and shows a second message. The update method runs once per frame, and frameCounter
 * counts up from -22 as a delay. While the slide is running the counter is frozen. It resumes
 * afterwards, and from 44 a matching key press leaves the screen.
 */
import javax.microedition.lcdui.Graphics;

public final class IntroScreen extends BaseCanvas {
   public static int frameCounter;
   public static int phase;
   public static Sprite logo;
   public static int logoX,logoY;

   public static void init() {
      Loader.reset();
      GameCore.unloadLevel();
      GameCore.resetView();
      frameCounter=-22;
      phase=0;
      logo=null;
      // Only in this case is the portrait loaded and the slot saved.
      if(ProgressTracker.checkCondition(Config.currentWorld)) {
         logo = Resources.loadSprite(Config.currentWorld);
         GameCore.loadImage(logo.imageId,1);
         logo.init();
         SaveStore.saveSlot(4);
      }
   }

   public static void update() {
      if(frameCounter>=0 && phase==0) {
         if(logo!=null) {
            BarWipeEffect.start(logo.imageId,0,4);
            phase++;
         } else {
            phase=15;
         }
      }
      if(frameCounter>=0 && phase<=15) {
         if(!BarWipeEffect.isActive()) {
            // Once the wipe ends, phase 1 to 15 moves the portrait from (94,115) to (20,175).
            // Without a logo, phase jumps to 15, so it lands at (20,175) at once.
            logoX = 94+(phase*(-74)/15);
            logoY = 115+(phase*60/15);
            phase++;
         } else {
            logoX=94;
            logoY=115;
         }
      } else {
         // Counts only after phase passes 15.
         frameCounter++;
      }
      // leave the screen once the text has been shown and a key is pressed
      if(frameCounter>=44 && Keys.pressed(0x20400)) {
         MenuStack.replace(13);
         GameCore.backdrop=null;
         logo=null;
         GameCore.portrait=null;
         // Returning skips render, which would otherwise draw the backdrop that was just cleared.
         return;
      }
      render(screen);
   }

   private static void render(Graphics g) {
      GfxUtil.fillBackground(g,0);
      GameCore.backdrop.draw(g,0,120,148,0);
      if(frameCounter>=0) {
         TextRenderer.selectFont(1);
         TextRenderer.setFontStyle(0);
         String msg = TextRenderer.getString(0x20018+Config.currentWorld);
         msg = TextRenderer.replaceFirst(msg,"%1",NameEntryScreen.text);
         TextRenderer.drawWrapped(g,msg,120,70,232,17);
         msg = new StringBuffer().append(TextRenderer.getString(37)).append(": ").append(Config.score).toString();
         TextRenderer.drawString(g,msg,5,210,20);
         if(logo!=null) {
            if(BarWipeEffect.isActive()) {
               // The wipe advances only through this call, so it progresses once per rendered
               // frame.
               BarWipeEffect.draw(g);
            } else {
               GameCore.portrait.draw(g,0,logoX,logoY+80,0);
               if(phase>=15) {
                  msg = TextRenderer.getString(136);
                  msg = TextRenderer.replaceFirst(msg,"%1",NameEntryScreen.text);
                  // At logoX 20, the wrap width is 182.
                  TextRenderer.drawWrapped(g,msg,logoX+30,logoY+80,240-logoX-38,6);
               }
            }
         }
         if(frameCounter>=44) {
            HudRenderer.drawPrompt(false);
         }
      }
   }

}
