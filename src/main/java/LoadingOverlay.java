/*
 * Plays a loading or saving indicator animation in the bottom-right corner. state is 0 idle, 1
 * loading, 2 load animation finished, or 3 saving. startLoad() is ignored while state is 2, which
 * only resetState() leaves. update() and render() do nothing until GameCore.loadingSprite exists.
 */
import javax.microedition.lcdui.Graphics;

public final class LoadingOverlay extends BaseCanvas
{
    public static byte[] data = AnimData.newData();
    public static boolean active = false;
    public static int state = 0;
    public static boolean pending;

    public static void resetState()
    {
        active = false;
        state = 0;
    }

    public static void startLoad()
    {
        if( state != 2 )
        {
            AnimData.setAnimation( data, 1 );
            state = 1;
            active = true;
        }
    }

    public static void startSave()
    {
        AnimData.setAnimation( data, 0 );
        state = 3;
        active = true;
    }

    public static void update()
    {
        if( active && GameCore.loadingSprite != null )
        {
            // The animation is read before the tick, so the finish rule follows the animation that
            // was playing.
            int status = AnimData.getAnimation( data );
            AnimData.tick( GameCore.loadingSprite, data, false );

            // When done, animation 1 holds at state 2 and stays visible; any other animation
            // returns to idle.
            if( status == 1 )
            {
                if( AnimData.isDone( data ) )
                    state = 2;
            }
            else
            {
                if( AnimData.isDone( data ) )
                {
                    state = 0;
                    active = false;
                }
            }
        }
    }

    public static void render( Graphics graphics )
    {
        if( active && GameCore.loadingSprite != null )
            AnimData.draw( graphics, GameCore.loadingSprite, data, 240, 315 - 18, 0 );
    }
}
