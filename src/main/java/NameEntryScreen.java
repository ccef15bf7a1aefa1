/*
 * Lets the player type a name of up to six characters with multi-tap keys. text holds committed
 * characters and preview holds text plus the pending one, which is committed by a different key,
 * by 20 idle frames or on confirm. Confirming saves slot 1 and returns to screen 5, as does
 * leaving with a blank name; cancel() reloads slot 1.
 */
import javax.microedition.lcdui.Graphics;

public final class NameEntryScreen extends BaseCanvas
{
    public static String preview = "";
    public static String text = "";
    /**
     * Position in the current key's letter list.
     */
    private static int charIndex;
    /**
     * Frames left before the pending character commits on its own; 0 means nothing is pending.
     */
    private static int commitTimer;
    /**
     * Key index of the pending character, or -1 after clearPending().
     */
    private static int lastKey;
    public static char[][] keyChars = {
            { ' ' },
            { '.', ',', '-' },
            { 'a', 'b', 'c' },
            { 'd', 'e', 'f' },
            { 'g', 'h', 'i' },
            { 'j', 'k', 'l' },
            { 'm', 'n', 'o' },
            { 'p', 'q', 'r', 's' },
            { 't', 'u', 'v' },
            { 'w', 'x', 'y', 'z' },
    };

    public static void update()
    {
        // With a blank name this key leaves without saving.
        if( text.trim().length() == 0 && Keys.pressed( 0x80000 ) )
        {
            text = "";
            clearPending();
            MenuStack.replace( 5 );
            return;
        }

        handleKeys();
        render();

        // The frame is drawn before the confirm key is checked, so a pending character shows once
        // and is then committed before saving.
        if( Keys.pressed( 0x60000 ) && text.trim().length() > 0 )
        {
            commit();
            confirm();
            Transition.beginSlide( 10 );
            MenuStack.replace( 5 );
        }
    }

    private static void render()
    {
        Graphics canvas = screen;
        HudRenderer.clearScreen( canvas );
        HudRenderer.drawBackdrop( canvas );
        HudRenderer.drawPanel( canvas, 31 );
        HudRenderer.drawPanelFrame( canvas, 98, false );

        TextRenderer.selectFont( 0 );

        final int centerX = 120;
        final int baseY = 154;
        // The cursor blinks on even frames and is hidden once six characters are committed.
        boolean showCursor = ( frameCount % 2 == 0 ) && text.length() < 6;

        // Text is centred on the width of preview, so committed text shifts left while a pending
        // character shows.
        int halfWidth = TextRenderer.getStringWidth( preview ) / 2;
        TextRenderer.drawString( canvas, text, centerX - halfWidth, baseY, 20 );

        String cursor;
        int cursorX;
        int cursorW;

        // With nothing pending a dash follows the text; otherwise the last character of preview is
        // drawn in font style 1 just past the committed text.
        if( commitTimer == 0 )
        {
            cursor = "-";
            cursorX = centerX + halfWidth + 1;
            cursorW = TextRenderer.getStringWidth( cursor );
        }
        else
        {
            cursor = preview.substring( preview.length() - 1 );
            cursorX = centerX + halfWidth;
            cursorW = 1;
        }

        cursorX += cursorW;

        if( showCursor )
        {
            if( text.trim().length() == 6 )
                cursor = "";

            TextRenderer.setFontStyle( 1 );
            TextRenderer.drawString( canvas, cursor, cursorX, baseY, 24 );
            TextRenderer.setFontStyle( 0 );
        }

        SoftKeys.drawButtons( canvas, -1, -1,
                text.trim().length() > 0 ? 0 : -1, text.trim().length() > 0 ? 0x53 : 4 );
    }

    public static void clearPending()
    {
        // Copying text into preview drops any pending character.
        preview = text;
        commitTimer = 0;
        lastKey = -1;
        charIndex = 0;
    }

    private static void commit()
    {
        text = preview;
        clearPending();
    }

    // Multi-tap entry: repeated presses of one key cycle through its letters
    private static void handleKeys()
    {
        int pressed = -1;

        // Later checks win, so if two digit keys are pressed in one frame the higher index is
        // taken.
        if( Keys.pressed( 0x20 ) ) pressed = 0;
        if( Keys.pressed( 0x40 ) ) pressed = 1;
        if( Keys.pressed( 0x80 ) ) pressed = 2;
        if( Keys.pressed( 0x100 ) ) pressed = 3;
        if( Keys.pressed( 0x200 ) ) pressed = 4;
        if( Keys.pressed( 0x400 ) ) pressed = 5;
        if( Keys.pressed( 0x800 ) ) pressed = 6;
        if( Keys.pressed( 0x1000 ) ) pressed = 7;
        if( Keys.pressed( 0x2000 ) ) pressed = 8;
        if( Keys.pressed( 0x4000 ) ) pressed = 9;

        if( Keys.pressed( 0x80008 ) )
        {
            // Back deletes a committed character only when nothing is pending; otherwise it
            // discards just the pending one.
            if( text.length() > 0 && commitTimer == 0 )
                text = text.substring( 0, text.length() - 1 );

            clearPending();
        }

        if( pressed >= 0 )
        {
            if( pressed == lastKey )
                charIndex = ( charIndex + 1 ) % keyChars[lastKey].length;
            else
            {
                // A different key commits the pending character first.
                commit();
                charIndex = 0;
            }
            lastKey = pressed;
            appendChar( keyChars[lastKey][charIndex] );
        }
        else if( commitTimer > 0 && --commitTimer == 0 )
        {
            // Reached only on frames with no digit pressed, so the character commits after 20 idle
            // frames.
            commit();
        }
    }

    private static void appendChar( char c )
    {
        // At six characters the press is ignored, though charIndex and lastKey have already
        // advanced.
        if( text.length() < 6 )
        {
            commitTimer = 20;
            preview = text + c;
        }
    }

    private static void confirm()
    {
        SaveStore.saveSlot( 1 );
        clearPending();
    }

    public static void cancel()
    {
        // Restores the name last stored in slot 1.
        SaveStore.loadSlot( 1 );
        clearPending();
    }
}
