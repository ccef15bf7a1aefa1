/*
 * Drives a level map screen in three phases: 0 lets the player browse and pick a level after a
 * short delay, 1 plays one animation per level step from a start level up to a target, and 2
 * pauses before handing back to phase 0. startLevel() begins phase 1 and selectLevel() returns to
 * phase 0. update() advances the phase and the shared animation only while no Transition is
 * active, then renders.
 */
import javax.microedition.lcdui.Graphics;

public final class StageSelectScreen extends BaseCanvas
{
    /**
     * 0 browse, 1 stepping towards highestLevel, 2 arrival pause.
     */
    private static int phase;
    private static int selectedLevel;
    private static int highestLevel;
    /**
     * Chosen by startLevel(); it picks the arrival animation set and starts a bar wipe.
     */
    private static boolean hasTarget;
    /**
     * Frame countdown, reused: phase 0 ignores input until it drops below 0, and phase 2 uses it
     * for the pause.
     */
    private static int timer;
    private static byte[] anim = AnimData.newData();
    /**
     * True only on updates where phase 0 accepts input; render() shows the hint then.
     */
    private static boolean timeUp;
    /**
     * Cached best/total text for the selected level; null forces a rebuild.
     */
    public static String levelLabel;

    public static void resetAll()
    {
        resetState( true );
    }

    public static void resetState( boolean full )
    {
        // A full reset also returns the selection to level 0; either way input waits 22 frames
        // again.
        if( full )
        {
            selectedLevel = 0;
            levelLabel = null;
        }

        hasTarget = false;
        timer = 22;
    }

    public static void enterScreen()
    {
        HudRenderer.progress = 0;
        Navigator.goTo( 2, true );
    }

    public static void exit()
    {
        GameCore.shutdown();
        Navigator.returnToMenu();
    }

    public static void update()
    {
        timeUp = false;

        if( !Transition.isActive() )
        {
            switch( phase )
            {
                case 0:
                    // The input delay is held while a bar wipe runs.
                    if( !BarWipeEffect.isActive() )
                        timer--;

                    if( timer < 0 )
                    {
                        timeUp = true;

                        // Keys are checked in this order and only the first match acts; every
                        // branch but the first returns, skipping the animation tick and render for
                        // that frame.
                        if( Keys.pressed( 0x40000 ) )
                        {
                            Navigator.showLevels();
                            Transition.beginFade( 16 );
                        }
                        else if( Keys.pressed( 0x60400 ) )
                        {
                            int best;

                            // The saved amount is stored only when the selected level equals
                            // Config.unlockedLevels; any other level stores 0.
                            if( Config.unlockedLevels != selectedLevel )
                            {
                                best = 0;
                            }
                            else
                            {
                                best = Config.savedAmount;
                            }

                            Config.store( selectedLevel, best );
                            MenuStack.replace( 8 );
                            return;
                        }
                        else if( Keys.pressed( 0x810 ) )
                        {
                            // Next is capped at min(7, unlockedLevels); previous is floored at 0.
                            selectLevel( Math.min(
                                    selectedLevel + 1,
                                    Math.min( 7, Config.unlockedLevels ) ) );
                            return;
                        }
                        else if( Keys.pressed( 0x208 ) )
                        {
                            selectLevel( Math.max( 0, selectedLevel - 1 ) );
                            return;
                        }
                    }
                    break;

                case 1:
                    // startLevel(2, 4, ...) plays the arrival animation for 2, then 0x12 and 0x13
                    // as it steps to 3 and 4, then the arrival for 4 before entering phase 2.
                    if( AnimData.isDone( anim ) )
                    {
                        if( selectedLevel == highestLevel )
                        {
                            showArrival();
                            phase = 2;
                        }
                        else
                        {
                            selectedLevel++;
                            levelLabel = null;
                            AnimData.setAnimation( anim, 0x10 + selectedLevel - 1 );
                        }
                    }
                    break;

                case 2:
                    // startLevel left timer at 22 and phase 1 does not touch it, so this pause
                    // lasts 23 updates; selectLevel() does not reset it, so phase 0 then accepts
                    // input at once.
                    if( --timer < 0 )
                        selectLevel( selectedLevel );
                    break;
            }

            AnimData.tick( GameCore.menuItems, anim, true );
        }

        render( screen );
    }

    private static void showArrival()
    {
        // Animation base + level, base 0 with a target and 8 without; 8 + level is also the one
        // selectLevel() plays.
        int base = hasTarget ? 0 : 8;
        AnimData.setAnimation( anim, base + selectedLevel );
    }

    private static void render( Graphics g )
    {
        final int midX = 120;
        final int midY = 158;
        GameCore.backdrop.draw( g, 0, midX, midY - 18, 0 );
        GameCore.menuItems.draw( g, 0, midX, midY, 0 );

        // At most 7 levels are drawn even if more are unlocked.
        int levelCount = Math.min( 7, Config.unlockedLevels );

        // Frames from 25 on are drawn one per unlocked level after the first; the last is held
        // back during phase 1 when there is a target.
        for( int idx = 0; idx < levelCount - 1; idx++ )
            GameCore.menuItems.draw( g, 25 + idx, midX, midY, 0 );

        if( phase == 0 || phase == 2 || !hasTarget )
            GameCore.menuItems.draw( g, 25 + levelCount - 1, midX, midY, 0 );

        for( int idx = 0; idx < levelCount; idx++ )
            GameCore.menuItems.draw( g, 1 + idx, midX, midY, 0 );

        // The bar wipe is hidden while stepping between levels.
        if( phase != 1 )
            BarWipeEffect.draw( g );

        if( phase == 0 || !hasTarget )
            GameCore.menuItems.draw( g, 1 + levelCount, midX, midY, 0 );

        AnimData.draw( g, GameCore.menuItems, anim, midX, midY, 0 );

        HudRenderer.drawBackdrop( g );

        if( phase == 0 )
        {
            int numberId = 0x20000 + selectedLevel;
            int nameId = 0x20010 + selectedLevel;

            int frameIdx = 0x17 + selectedLevel;
            Sprite items = GameCore.menuItems;
            items.draw( g, frameIdx, midX, midY - 10, 0 );

            int tileIdx = items.itemX[frameIdx];
            int targetX = midX + items.itemOffsetX[tileIdx];
            int targetY = midY + items.itemOffsetY[tileIdx] - 12;

            TextRenderer.selectFont( 0 );
            int lineH = TextRenderer.getLineHeight() + TextRenderer.getLineSpacing();
            TextRenderer.drawStringById( g, numberId, targetX, targetY - lineH, 3 );
            TextRenderer.drawStringById( g, nameId, targetX, targetY, 3 );

            // The label is rebuilt when missing and on every frame while the best stat is
            // non-zero, so it stays cached only while that stat is 0.
            if( levelLabel == null )
                levelLabel = buildLabel();
            else if( Resources.levelStat( selectedLevel, true ) != 0 )
                levelLabel = buildLabel();

            TextRenderer.drawString( g, levelLabel, targetX, targetY + lineH, 3 );
        }

        if( timeUp )
            HudRenderer.showHint( Config.unlockedLevels > 0 );

        HudRenderer.drawPanel( g, 31 );

        if( !Transition.isActive() )
            SoftKeys.drawButtons( g, 3, -1, -1, -1 );
    }

    public static void selectLevel( int level )
    {
        phase = 0;
        // Clamped to at most 7; there is no lower clamp here.
        selectedLevel = Math.min( 7, level );
        levelLabel = null;
        hasTarget = false;
        AnimData.setAnimation( anim, 0x8 + selectedLevel );
    }

    public static void startLevel( int level, int targetLevel, boolean special )
    {
        // Negative start levels become 0.
        if( level < 0 )
            level = 0;

        phase = 1;
        timer = 22;
        selectedLevel = level;
        highestLevel = targetLevel;
        levelLabel = null;
        hasTarget = special;

        // The wipe starts at the target level's entries in the first and second rows of
        // Levels.levelCoords.
        if( hasTarget )
            BarWipeEffect.start(
                    Levels.levelCoords[0][highestLevel],
                    Levels.levelCoords[1][highestLevel] );

        showArrival();
    }

    private static String buildLabel()
    {
        int best = Resources.levelStat( selectedLevel, true );
        int total = Resources.levelStat( selectedLevel, false );
        // String 0x7D followed by best/total; best 3 of 5 gives that string and then 3/5.
        return new StringBuffer()
                .append( TextRenderer.getString( 0x7D ) )
                .append( best )
                .append( "/" )
                .append( total )
                .toString();
    }
}
