/**
 * Loads level parameters and tile grids from the data archive.
 */
public final class LevelScriptLoader extends BaseCanvas {
   /**
    * Maps a stored value v from 0 to 7 to 8 - v.
    */
   public static final byte[] paramMap = {8,7,6,5,4,3,2,1};

   // Loads level parameters and sprite layout
   public static void applyParams(int worldIdx,int levelIdx) {
      // The entry is a stream of one-byte commands, each followed by a fixed number of argument
      // bytes, with command 0 ending each level. Levels before levelIdx are walked through only to
      // skip their arguments.
      DataArchive.readEntry(worldIdx);
      int pos=0, current=0, tileIdx=0;
      while(pos<DataArchive.bufferLength && current<=levelIdx) {
         byte command= DataArchive.buffer[pos++];
         switch(command) {
            case 0: // next level
               if(current==levelIdx) { return; }
               current++;
               break;
            case 1:
               if(current==levelIdx) {
                  Config.sizePoints = DataArchive.buffer[pos++];
               } else {
                  // Skip lengths must match the argument counts, or the following bytes are read
                  // as commands.
                  pos += 1;
               }
               break;
            case 2:
               if(current==levelIdx) {
                  // The stored byte must be 0 to 7 to index paramMap.
                  Config.sfx = paramMap[DataArchive.buffer[pos++]];
               } else {
                  pos += 1;
               }
               break;
            case 3:
               if(current==levelIdx) {
                  Config.colorCount = DataArchive.buffer[pos++];
               } else {
                  pos += 1;
               }
               break;
            case 5:
               if(current==levelIdx) {
                  // A stored 3 gives 660.
                  Config.mineDistance = DataArchive.buffer[pos++]*10*22;
               } else {
                  pos += 1;
               }
               break;
            case 6:
               if(current==levelIdx) {
                  Config.lanceCount = DataArchive.buffer[pos++];
               } else {
                  pos += 1;
               }
               break;
            case 7: // Per-column speed overrides
               if(current==levelIdx) {
                  byte colIdx = DataArchive.buffer[pos++];
                  byte colValue = DataArchive.buffer[pos++];
                  // The column index comes straight from the data and must be within columnSpeeds.
                  Config.columnSpeeds[colIdx] = colValue * 10;
               } else {
                  pos+=2;
               }
               break;
            case 8: // Background animation
               if(current==levelIdx) {
                  Config.bgAnimType = DataArchive.buffer[pos++];
                  Config.bgAnimSpeed = DataArchive.buffer[pos++];
                  // Adjust for difficulty
                  if(Config.difficulty==0) { Config.bgAnimSpeed++; }
                  else if(Config.difficulty==2) { Config.bgAnimSpeed=Math.max(1,Config.bgAnimSpeed-1); }
               } else {
                  pos+=2;
               }
               break;
            case 9: // Preview visibility duration
               if(current==levelIdx) {
                  Config.previewTime = DataArchive.buffer[pos++];
                  // Adjust for difficulty
                  if(Config.difficulty==0) { Config.previewTime=Math.max(5,Config.previewTime-5); }
                  else if(Config.difficulty==2) { Config.previewTime=Config.previewTime+5; }
               } else {
                  pos+=1;
               }
               break;
            case 10: // Hidden duration
               if(current==levelIdx) {
                  Config.hiddenTime = DataArchive.buffer[pos++];
                  // Adjust for difficulty
                  if(Config.difficulty==0) { Config.hiddenTime+=5; }
                  else if(Config.difficulty==2) { Config.hiddenTime=Math.max(5,Config.hiddenTime-5); }
               } else {
                  pos+=1;
               }
               break;
            case 11:
               if(current==levelIdx) {
                  // Arguments are read by offset rather than pos++, and pos moves past all six
                  // bytes afterwards. The background index tileIdx counts this command across
                  // every earlier level too.
                  Config.background = (Config.sharedBackground) ?
                     Resources.loadSharedBackground(worldIdx) : Resources.loadBackground(worldIdx,tileIdx);
                  Renderer.addObject(DataArchive.buffer[pos],DataArchive.buffer[pos+1],
                                                   DataArchive.buffer[pos+2],DataArchive.buffer[pos+3],
                                                   DataArchive.buffer[pos+4]*22,DataArchive.buffer[pos+5]*22);
               }
               tileIdx++;
               pos += 6;
               break;
            case 12:
               if(current==levelIdx) {
                  Config.paintType = DataArchive.buffer[pos++];
                  byte color = DataArchive.buffer[pos++];
                  // Shift the color by the offset unless it is -1
                  if(color!=-1 && Config.colorOffset>0) {
                     // Uses whatever colorCount was set by this point. For example, color 2 with
                     // offset 3 and colorCount 5 gives 5 % 4 = 1.
                     color = (byte)((color+Config.colorOffset)%(Config.colorCount-1));
                  }
                  Config.paintColor = color;
               } else {
                  pos+=2;
               }
               break;
            case 13:
               if(current==levelIdx) {
                  Config.missileInterval = DataArchive.buffer[pos++]*10;
                  // Adjust for difficulty
                  if(Config.difficulty==0) { Config.missileInterval+=10; }
                  else if(Config.difficulty==2) { Config.missileInterval=Math.max(10,Config.missileInterval-10); }
               } else {
                  pos += 1;
               }
               break;
            case 14:
               if(current==levelIdx) {
                  Config.itemType = DataArchive.buffer[pos++];
                  Config.itemCount = DataArchive.buffer[pos++];
               } else {
                  pos+=2;
               }
               break;
            case 15:
               if(current==levelIdx) {
                  Config.speed = DataArchive.buffer[pos++];
               } else {
                  pos += 1;
               }
               break;
            default:
               // This also catches command 4. Here pos is not advanced past any arguments, so the
               // next byte is read as a command.
               DebugConsole.log(new StringBuffer().append("Unknown parameter: ").append(command).toString());
               DebugConsole.show();
         }
      }
   }

   // Loads layout data from binary
   public static void loadTiles(int worldIdx) {
      // The first two bytes are limits, followed by 104 tile bytes read row by row: rows 1 to 13
      // and columns 1 to 8, leaving the grid border untouched.
      DataArchive.readEntry(0x30000+worldIdx);
      int pos=0;
      byte normalLimit = DataArchive.buffer[pos++];
      Config.hardLimit = DataArchive.buffer[pos++];
      switch(Config.difficulty) {
         // Easy uses -1 as its limit. A difficulty outside 0 to 2 leaves the limit unchanged.
         case 0: Config.limit = -1; break;
         case 1: Config.limit = normalLimit; break;
         case 2: Config.limit = Config.hardLimit; break;
      }
      for(int y=1; y<14; y++)
      for(int x=1; x<9; x++) {
         Tile t = Grid.tileAt(x,y);
         t.load(DataArchive.buffer[pos++]);
         t.style = (byte)Grid.currentStyle;
      }
   }

   // Level loading entry point - loads from mode-based offsets
   public static void loadLevelCached(int levelIdx) {
      // The world argument is ignored when loadCache is true.
      loadGrid(0,levelIdx,true);
   }

   // Level loading entry point - loads from mode-based offsets
   public static void loadLevel(int worldIdx,int levelIdx) {
      loadGrid(worldIdx,levelIdx,false);
   }

   public static void loadGrid(int worldIdx,int levelIdx,boolean loadCache) {
      Grid.initialized = false;
      if(loadCache) {
         // World 1 entries start 13 after world 0's. For any other world no entry is read, and the
         // buffer keeps its previous contents.
         DataArchive.readEntry(0x20000 +levelIdx);
      } else if(worldIdx==0) {
         DataArchive.readEntry(0x10000 +levelIdx);
      } else if(worldIdx==1) {
         DataArchive.readEntry(0x1000D +levelIdx);
      }
      int pos=0;
      for(int y=1; y<14; y++)
      for(int x=1; x<9; x++) {
         Tile t = Grid.tileAt(x,y);
         t.load(DataArchive.buffer[pos++]);
         // Clamps tile colors to the level's range. For example, with colorCount 4, a tile color
         // of 6 becomes 3.
         if(t.color >= Config.colorCount) {
            t.color = (byte)(Config.colorCount-1);
         }
         t.style = (byte)Grid.currentStyle;
         // Cached grids give rows 1 to 6 the mapped style instead.
         if(loadCache && y < 7) {
            t.style = (byte)Grid.styleMap[Grid.currentStyle];
         }
      }
   }

}
