/**
 * Keeps a stack of up to ten screen ids, passing each screen to Sound.play with 0 as it is entered
 * and 2 as it is left. replace() leaves the current screen and empties the stack before pushing.
 * previous() returns -1 when no screen lies below the top.
 */
public final class MenuStack extends BaseCanvas
{
    public static byte top = -1;
    public static int[] history = new int[10];

    public static void replace( int screen )
    {
        if( top >= 0 )
            Sound.play( history[top], 2 );

        top = -1;
        push( screen );
    }

    public static void pop()
    {
        if( top >= 0 )
        {
            Sound.play( history[top], 2 );
            top--;
        }
    }

    public static void push( int screen )
    {
        top++;
        history[top] = screen;
        Sound.play( screen, 0 );
    }

    public static int current()
    {
        return history[top];
    }

    public static int previous()
    {
        return top >= 1 ? history[top - 1] : -1;
    }
}
