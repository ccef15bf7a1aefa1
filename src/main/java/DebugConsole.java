/*
 * Keeps the 16 most recent log messages and, while shown, paints them over the whole screen each
 * frame, newest at the bottom, scrolling any line wider than 240 pixels. logError() both records
 * and reveals the console; the other log calls only record.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class DebugConsole extends BaseCanvas
{
    private static int scrollTicks;
    public static boolean visible;
    private static int textColor = 0xF0F0F0;
    private static String[] lines = new String[16];

    private static void pushLine( String message )
    {
        // Each entry moves down one slot and the oldest drops off, so index 0 always holds the
        // newest.
        for( int index = lines.length - 1; index > 0; index-- )
            lines[index] = lines[index - 1];
        lines[0] = message;
    }

    public static void log( String message )
    {
        pushLine( message );
    }

    public static void logThrow( String message )
    {
        // The pushed text is the exception's toString(), which prefixes the class name to the
        // message.
        logException( new RuntimeException( message ) );
    }

    public static void require( boolean condition, String message )
    {
        if( !condition )
            logThrow( message );
    }

    public static void logException( Exception ex )
    {
        pushLine( ex.toString() );
    }

    public static void logError( Error err )
    {
        pushLine( err.toString() );
        visible = true;
    }

    public static boolean render()
    {
        // Returns false without drawing while hidden, true once it has painted the frame.
        if( !visible )
            return false;

        // The toggle key hides the console, but this frame is still painted.
        if( Keys.pressed( 0x8000 ) )
            visible = !visible;

        Graphics graphics = screen;
        graphics.setColor( 240 );
        graphics.fillRect( 0, 0, 240, 297 );

        // Line height comes from the font in use before the default font is selected.
        int lineH = graphics.getFont().getHeight();
        int cursor = 296 - lineH;

        graphics.setColor( textColor );
        graphics.setFont( Font.getDefaultFont() );
        Font font = graphics.getFont();

        for( int idx = 0; idx < lines.length; idx++ )
        {
            String line = lines[idx];
            int lw = ( line == null ) ? 0 : font.stringWidth( line );
            int xOff = 1;

            // Lines wider than the screen scroll horizontally
            if( lw > 240 )
                xOff = 240 - ( scrollTicks * 60 / 22 ) % ( lw + 240 );

            if( line != null )
                graphics.drawString( line, xOff, cursor, 0 );

            cursor -= lineH;
        }

        scrollTicks++;
        return true;
    }

    public static void show()
    {
        visible = true;
        // Restarts scrolling from the right edge.
        scrollTicks = 0;
    }

    public static void logMemory()
    {
        Runtime runtime = Runtime.getRuntime();
        log( new StringBuffer().append( "Mem:" ).append( runtime.freeMemory() ).toString() );
    }

    public static void collectGarbage()
    {
        System.gc();
    }
}
