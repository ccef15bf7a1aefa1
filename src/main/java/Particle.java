/*
 * Moves one sprite particle with constant acceleration after an optional start delay, and stops it
 * once it leaves the 240 by 297 area. startDelay -1 means no delay is pending and frame -1 means
 * not running. init() sets only motion; the particle starts after setDelay() has counted down
 * through update().
 */
import javax.microedition.lcdui.Graphics;

public final class Particle
{
    private byte spriteId;
    private byte frame = -1;
    private byte startDelay = -1;
    private byte posX;
    private short posY;
    private byte velX;
    private short velY;
    private byte accelX;
    private byte accelY;

    public final void update()
    {
        if( startDelay > 0 )
            startDelay--;
        else if( startDelay == 0 )
        {
            startDelay--;
            frame = 0;
        }

        if( frame == -1 )
            return;

        // The first running frame stays at the start position; motion begins on the following
        // update.
        if( frame > 0 )
        {
            // Positions are stored narrow and read unsigned, so x wraps mod 256: moving from 3 by
            // -5 stores 254, which fails the bounds check below and stops the particle.
            posX = (byte)( getPosX() + velX );
            posY = (short)( getPosY() + velY );
            velX += accelX;
            velY += accelY;
        }

        frame++;

        if( getPosX() < 0 || getPosX() > 240 || getPosY() < 0 || getPosY() > 297 )
            frame = -1;
    }

    public final void render( Graphics graphics )
    {
        if( frame >= 0 )
        {
            // The frame counter loops the sprite's frames, and y is drawn 30 pixels higher.
            int index = frame % GameCore.sprites.getFrameCount( spriteId );
            GameCore.sprites.drawFrame( graphics, spriteId, index, getPosX(), getPosY() - 30, 0 );
        }
    }

    public final void setDelay( int delay )
    {
        startDelay = (byte)delay;
    }

    public final boolean isActive()
    {
        return startDelay >= 0 || frame >= 0;
    }

    public final boolean isWaiting()
    {
        return startDelay >= 0;
    }

    public final void init( int spriteId, int posX, int posY, int velX, int velY, int accelX, int accelY )
    {
        this.spriteId = (byte)spriteId;
        this.posX = (byte)posX;
        this.posY = (short)posY;
        this.velX = (byte)velX;
        this.velY = (short)velY;
        this.accelX = (byte)accelX;
        this.accelY = (byte)accelY;
    }

    private int getPosX()
    {
        // Unsigned read, range 0..255.
        return posX & 0xFF;
    }

    private int getPosY()
    {
        return posY & 0xFFFF;
    }
}
