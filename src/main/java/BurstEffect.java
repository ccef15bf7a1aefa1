/*
 * Runs a timed lightning burst on the current stage tile. reset() starts a 110-tick countdown that
 * update() steps once per call: it captures the tile position, fires a flash and a completion
 * callback at tick 103, then plays a sprite animation until it reports done. render() reads the
 * same static timers to draw either a growing bolt from a fixed point to the tile (challenge mode)
 * or a short flash bolt plus rotating rays around a rectangle, and drawSegment() produces every
 * bolt. loadData() must fill anim before update() or render() run.
 */
import javax.microedition.lcdui.Graphics;

public final class BurstEffect extends BaseCanvas
{
    /**
     * Animation state buffer from AnimData, ticked and drawn only while timer is between 1 and
     * 102.
     */
    public static byte[] anim;
    /**
     * Counts down from 110, set by reset(); 0 means the burst is idle.
     */
    public static int timer;
    /**
     * Frames left in the current flash bolt, set to 7 by beginFlash().
     */
    public static int flashTimer;
    /**
     * Set once the burst animation finishes; it enables the rays in render() and only reset()
     * clears it.
     */
    public static boolean finished;
    public static boolean inChallenge = false;
    /**
     * Start point of the flash bolt, also overwritten with the tile position at tick 109 outside
     * challenge mode.
     */
    public static int originX;
    public static int originY;
    /**
     * Burst sprite position, assigned at tick 103 together with the flash.
     */
    public static int drawX;
    public static int drawY;

    public static void loadData()
    {
        anim = AnimData.newData();
    }

    public static void update()
    {
        if( timer > 0 )
        {
            // Decrementing first means every check below sees the new value; the first call after
            // reset() sees 109.
            timer--;

            Tile tile = Stages.current();

            // Fast mode jumps from anywhere in 23..102 straight to 22; 103 is outside that range,
            // so the tick-103 events still fire and the next call lands on 22.
            if( Config.isFastMode() && timer > 22 && timer < 103 )
                timer = 22;

            if( timer == 103 )
            {
                // The flash starts from (94,157), which is also stored as the sprite draw
                // position.
                beginFlash( drawX = 94, drawY = 157 );
                GameFlow.onBurstComplete();
                Tile.state = 3;
            }

            if( inChallenge )
            {
                // In challenge mode, from tick 103 on, a completed tile is reset and the level
                // restarted on each tick this holds.
                if( timer <= 103 && tile.isComplete() )
                {
                    tile.reset( true, true, true );
                    GameFlow.restartLevel();
                }
            }
            else if( timer == 109 )
            {
                // Outside challenge mode the tile position is captured one tick after reset().
                originX = tile.getX();
                originY = tile.getY();
            }
        }

        if( flashTimer > 0 )
            flashTimer--;

        // The animation runs only in the window 1..102, the same window render() draws it in.
        if( timer < 103 && timer != 0 )
        {
            AnimData.tick( GameCore.burstSprite, anim, false );

            if( AnimData.isDone( anim ) )
                finished = true;
        }
    }

    public static void trigger()
    {
        // A new flash from the grid trigger point is allowed only after the burst animation has
        // finished.
        if( AnimData.isDone( anim ) )
            beginFlash( Grid.triggerX, Grid.triggerY );
    }

    private static void beginFlash( int x, int y )
    {
        originX = x;
        originY = y;
        flashTimer = 7;
        GameFlow.restartLevel();
    }

    public static void render( Graphics graphics )
    {
        if( timer > 0 )
        {
            Tile tile = Stages.current();
            int tileX = tile.getX();
            int tileY = tile.getY();

            if( inChallenge )
            {
                // progress falls from 100 at timer 110 while the visible end, (100 - progress) *
                // 9, grows nine times faster: timer 99 gives progress 90 and end 90, so the bolt
                // reaches the tile after about a dozen ticks.
                int progress = ( timer * 100 ) / 110;
                drawSegment( graphics, 210, 124, tileX, tileY, progress, 0, ( ( 100 - progress ) * 900 ) / 100, true );
            }
            else
            {
                if( flashTimer > 0 && !BarWipeEffect.isActive() )
                {
                    // flashTimer 7 gives progress 0 and flashTimer 1 gives 86, since 100 / 7 is 14
                    // in integer division.
                    int progress = 100 - ( flashTimer * 100 ) / 7;
                    drawSegment( graphics, 210, 124, originX, originY, progress, 0, 100, true );
                }

                if( finished )
                    renderRays( graphics );
            }
        }

        // Drawn after the bolts so the sprite sits on top.
        if( timer < 103 && timer != 0 )
            AnimData.draw( graphics, GameCore.burstSprite, anim, drawX, drawY, 0 );
    }

    /**
     * Two ray sets half a cycle apart: phase 50 adds 12 to the hour.
     */
    private static void renderRays( Graphics graphics )
    {
        drawRays( graphics, 0 );
        drawRays( graphics, 50 );
    }

    private static void drawRays( Graphics graphics, int phase )
    {
        // Four rays, one per quarter of a 24-step clock, are placed on a 0..400 perimeter whose
        // four edges of 100 units each outline x 14..174, y 30..285.
        final int HALF_ANGLE = 15;
        final int DURATION = 110;

        int countdown = DURATION - timer;
        int hour = ( countdown + ( phase * 24 ) / 100 ) % 24;

        // Each ray sits at hour * 100 / 6, the rays a quarter (100) apart. drawSegment hides a
        // range lying wholly outside 0..100, so each ray shows only on its own edge: hour 3 gives
        // noon 50, drawn at 35..65 on the first edge, while three, six and nine are negative and
        // skipped.
        int noon = ( hour * 100 ) / 6;
        int three = ( ( hour - 6 ) * 100 ) / 6;
        int six = ( ( hour - 12 ) * 100 ) / 6;
        int nine = ( ( hour - 18 ) * 100 ) / 6;

        int noonStart = noon - HALF_ANGLE;
        int noonEnd = noon + HALF_ANGLE;
        int threeStart = three - HALF_ANGLE;
        int threeEnd = three + HALF_ANGLE;
        int sixStart = six - HALF_ANGLE;
        int sixEnd = six + HALF_ANGLE;
        int nineStart = nine - HALF_ANGLE;
        int nineEnd = nine + HALF_ANGLE;

        if( noonEnd > 400 )
        {
            noonEnd -= 400;
            noonStart = 0;
        }
        else if( noonStart < 0 )
        {
            // At hour 0 the noon ray starts at -15; the nine ray, then at -300, is moved to
            // 85..100 on the last edge so the ray continues round the corner.
            nineEnd = 100;
            nineStart += 400;
        }

        // progress falls toward 0 as the timer runs down, so the jitter drawSegment derives from
        // it shrinks.
        int progress = ( timer * 100 ) / DURATION;

        // The edges run down the left side, along the bottom, up the right side and back along the
        // top, so neighbouring perimeter ranges meet at the corners.
        drawSegment( graphics, 174 - 160, 30, 174 - 160, 315 - 30, progress, noonStart, noonEnd, false );
        drawSegment( graphics, 174 - 160, 315 - 30, 334 - 160, 315 - 30, progress, threeStart, threeEnd, false );
        drawSegment( graphics, 334 - 160, 315 - 30, 334 - 160, 30, progress, sixStart, sixEnd, false );
        drawSegment( graphics, 334 - 160, 30, 174 - 160, 30, progress, nineStart, nineEnd, false );
    }

    public static void reset()
    {
        // Rewinds to animation 0 and disables the rays until the animation finishes again.
        timer = 110;
        AnimData.setAnimation( anim, 0 );
        finished = false;
    }

    // Draws a jagged bolt between two points; segStart/segEnd give the visible part in percent.
    private static void drawSegment( Graphics graphics, int startX, int startY, int endX, int endY, int animProgress, int segStart, int segEnd, boolean boldStyle )
    {
        // A range lying wholly before 0 or wholly past 100 draws nothing; a range straddling
        // either end is clipped by the index loop.
        if( ( segStart <= 0 && segEnd <= 0 ) || ( segStart >= 100 && segEnd >= 100 ) )
            return;

        int width = endX - startX;
        int height = endY - startY;
        // horizontal is true when the line is taller than wide; it then places the extra strands
        // one pixel left and right, otherwise above and below.
        boolean horizontal = Math.abs( height ) > Math.abs( width );
        // One segment per 6 pixels of the longer side plus one: a 255-pixel vertical edge gives
        // 255 / 6 + 1 = 43 segments and mid 21.
        int total = ( horizontal ? height : width ) / 6;
        total = Math.abs( total ) + 1;
        int mid = total >> 1;

        int stepX = width / total;
        int stepY = height / total;
        // (normX, normY) is the step turned a quarter turn, the sideways direction; offsets along
        // it are in hundredths of a step.
        int normX = stepY;
        int normY = -stepX;
        int lastX = startX;
        int lastY = startY;
        // Percent range mapped to segment indices: with 43 segments, 35..65 becomes indices
        // 16..28.
        int segBegin = 1 + ( segStart * total ) / 100;
        int segFinish = 1 + ( segEnd * total ) / 100;

        int[] palette = { 0xFFFFFF, 0xA3FEFF, 0x01BAFF, 0x1871DB };
        // Bold bolts pick random colours on each call; others cycle through the palette with
        // timer, the secondary colour two entries ahead.
        int primary = palette[boldStyle ? GfxUtil.randomRange( 0, palette.length ) : ( timer % palette.length )];
        int secondary = palette[boldStyle ? GfxUtil.randomRange( 0, palette.length ) : ( ( timer + 2 ) % palette.length )];

        int jitterVal = 0;
        // Sideways spread grows from 40 at progress 0 to 200 at progress 100.
        int jitterSpread = ( 20 + Math.min( ( animProgress * 80 ) / 100, 80 ) ) * 2;

        int index = 1;
        while( index <= total && index <= segFinish )
        {
            // In the first half of progress, odd ticks blink: branches take the primary colour and
            // the thickening strands are left out.
            boolean blink = animProgress <= 50 && ( timer % 2 ) != 0;

            int px = startX + ( index * width ) / total;
            int py = startY + ( index * height ) / total;

            // The last point gets no jitter, so every bolt ends exactly at (endX, endY).
            if( index != total )
            {
                int roll = GfxUtil.randomRange( -jitterSpread, jitterSpread );
                // A new roll plus the previous offset weighted by closeness to the middle, kept in
                // full at index mid and almost not at all near the ends, so the bolt bows most in
                // the middle. mid is 0 only when total is 1, and then the single index equals
                // total, so this line is not reached.
                jitterVal = roll + ( jitterVal * ( mid - Math.abs( index - mid ) ) ) / mid;
                px += jitterVal * normX / 100;
                py += jitterVal * normY / 100;

                // About half the points sprout a side branch, thrown to the same side as this
                // point's roll and up to 1.5 steps forward or back.
                if( GfxUtil.randomRange( 0, 2 ) == 0 )
                {
                    int offsetSide = GfxUtil.randomRange( 50, 150 );
                    if( roll < 0 ) offsetSide = -offsetSide;
                    int offsetFwd = GfxUtil.randomRange( -150, 150 );

                    int branchX = px + offsetSide * normX / 100 - offsetFwd * stepX / 100;
                    int branchY = py + offsetSide * normY / 100 - offsetFwd * stepY / 100;

                    // Points before segBegin are still computed so the jitter chain and
                    // lastX/lastY stay continuous when drawing starts mid-bolt.
                    if( index >= segBegin )
                    {
                        graphics.setColor( blink ? primary : secondary );
                        graphics.drawLine( px, py, branchX, branchY );
                    }
                }
            }

            if( index >= segBegin )
            {
                graphics.setColor( primary );
                graphics.drawLine( lastX, lastY, px, py );

                if( !blink )
                {
                    graphics.setColor( secondary );
                    if( horizontal )
                    {
                        graphics.drawLine( lastX - 1, lastY, px - 1, py );
                        graphics.drawLine( lastX + 1, lastY, px + 1, py );
                    }
                    else
                    {
                        graphics.drawLine( lastX, lastY - 1, px, py - 1 );
                        graphics.drawLine( lastX, lastY + 1, px, py + 1 );
                    }
                }

                // Bold bolts end in eight random strokes converging on the end point from up to
                // four steps back.
                if( index == total && boldStyle )
                {
                    for( int rr = 0; rr < 8; rr++ )
                    {
                        int branchSize = GfxUtil.randomRange( -jitterSpread, jitterSpread ) * 2;
                        int branchDist = GfxUtil.randomRange( 20, 400 );

                        int bx0 = endX + branchSize * normX / 100 - branchDist * stepX / 100;
                        int by0 = endY + branchSize * normY / 100 - branchDist * stepY / 100;
                        graphics.drawLine( bx0, by0, endX, endY );
                    }
                }
            }

            lastX = px;
            lastY = py;
            index++;
        }
    }
}
