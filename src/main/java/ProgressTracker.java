/**
 * Holds eight progress counters kept in save slot 5 and answers threshold checks on them. Ids 0, 1
 * and 4 are flags set to 1 when a game condition holds, ids 2, 3 and 6 accumulate bonus counts,
 * and ids 5 and 7 both read and write counters[5]. reset() and clearCounter() save slot 5, while
 * incrementCounter() changes memory only.
 */
public final class ProgressTracker extends BaseCanvas
{
    public static int[] counters = new int[8];

    public static void reset()
    {
        // Replaces the array with zeros and saves at once.
        counters = new int[8];
        SaveStore.saveSlot( 5 );
    }

    public static void clearCounter( int counter )
    {
        // Ids 1, 2, 3, 6 and unknown ids are not cleared, but slot 5 is still saved.
        switch( counter )
        {
            default:
                break;
            case 0:
                counters[0] = 0;
                break;
            case 4:
                counters[4] = 0;
                break;
            case 5:
                counters[5] = 0;
                break;
            case 7:
                counters[5] = 0;
                break;
        }

        SaveStore.saveSlot( 5 );
    }

    public static void incrementCounter( int counter )
    {
        // Unknown ids return before touching any counter.
        switch( counter )
        {
            default:
                return;
            case 0:
                // Flag cases write 1 only while their condition holds and otherwise leave the
                // value alone.
                if( Renderer.isReady() )
                    counters[0] = 1;
                break;
            case 1:
                if( Config.totalScore >= 30 )
                    counters[1] = 1;
                break;
            case 2:
                // Adds the current bonus count on each call, so calling twice for one event counts
                // it twice.
                counters[2] = counters[2] + Config.bonusCounts[1];
                break;
            case 3:
                counters[3] = counters[3] + Config.bonusCounts[0];
                break;
            case 4:
                if( Config.mode == 2 )
                    counters[4] = 1;
                break;
            case 5:
                counters[5] = counters[5] + Config.bonusRate;
                break;
            case 6:
                counters[6] = counters[6] + Config.bonusCounts[2];
                break;
            case 7:
                // Adds the same bonusRate to the same slot as case 5, so 5 and 7 share one total.
                counters[5] = counters[5] + Config.bonusRate;
                break;
        }
    }

    public static boolean checkCondition( int condition )
    {
        // Unknown ids return false.
        switch( condition )
        {
            default:
                break;
            case 0:
                // Cases 0 and 4 are true while their flag is still unset.
                if( counters[0] == 0 )
                    return true;
                break;
            case 1:
                if( counters[1] == 1 )
                    return true;
                break;
            case 2:
                if( counters[2] >= 300 )
                    return true;
                break;
            case 3:
                if( counters[3] >= 300 )
                    return true;
                break;
            case 4:
                if( counters[4] == 0 )
                    return true;
                break;
            case 5:
                // Cases 5 and 7 test the shared total against different ceilings: a total of
                // 700000 passes 7 (900000) but not 5 (600000).
                if( counters[5] <= 600000 )
                    return true;
                break;
            case 6:
                if( counters[6] >= 200 )
                    return true;
                break;
            case 7:
                if( counters[5] <= 900000 )
                    return true;
                break;
        }

        return false;
    }
}
