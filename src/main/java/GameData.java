/**
 * The game's fixed data: the trig and angle tables, the ball's model, the formation slots and the
 * animation frames. Angles are whole degrees; table values are 8.8 fixed point.
 */
public class GameData
{
    /**
     * sin and cos of 0..90 degrees times 256; GameStore.initTrig expands them to 360 entries.
     */
    static short[] sinQuarter = new short[91];
    static short[] cosQuarter = new short[91];

    /**
     * For each ratio r of 0..1000, the angle in whole degrees whose cosine is r / 1000, which
     * FootballCanvas.headingTo turns into a heading.
     */
    static int[] arcTable = new int[1001];

    static
    {
        for (int i = 0; i <= 90; i++)
        {
            double rad = Math.toRadians(i);
            sinQuarter[i] = (short) Math.floor(Math.sin(rad) * 256 + 0.5);
            cosQuarter[i] = (short) Math.floor(Math.cos(rad) * 256 + 0.5);
        }
        // The angle falls as r grows: step it down while r is past the cosine halfway to the
        // next lower degree, so each entry is the nearest whole degree.
        int angle = 90;
        for (int r = 0; r <= 1000; r++)
        {
            while (angle > 0 && r > Math.cos(Math.toRadians(angle - 0.5)) * 1000)
            {
                angle--;
            }
            arcTable[r] = angle;
        }
    }

    /**
     * The ball: twelve small triangular patches on a sphere of radius 190, centred on the corners
     * of an icosahedron. x, y, z triples.
     */
    static int[] vertices =
    {
        1, -153, -112,
        61, -62, -169,
        -62, -63, -168,
        -153, -112, -1,
        -63, -168, 62,
        -62, -169, -61,
        -124, 51, -134,
        -186, 17, -34,
        -139, -68, -110,
        -67, -72, 162,
        54, -53, 174,
        13, -152, 113,
        -42, 181, -39,
        -90, 152, 71,
        -147, 117, -32,
        169, -61, -62,
        168, 62, -63,
        112, -1, -153,
        67, 72, -162,
        -13, 152, -113,
        -54, 53, -174,
        42, -181, 39,
        147, -117, 32,
        90, -152, -71,
        -169, 61, 62,
        -112, 1, 153,
        -168, -62, 63,
        -1, 153, 112,
        62, 63, 168,
        -61, 62, 169,
        153, 112, 1,
        62, 169, 61,
        63, 168, -62,
        124, -51, 134,
        139, 68, 110,
        186, -17, 34
    };

    /**
     * Three vertex indices per patch, all wound the same way seen from outside, so drawModel's
     * culling shows the patches on the near side only.
     */
    static int[] faces =
    {
        0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11,
        12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23,
        24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35
    };

    /**
     * Formation slots in pixels, turned into world units (pixels * 256) below. Each block of ten
     * holds the X of players 0..4, then their Y: 0 the keeper, 1 and 2 the forwards, 3 and 4 the
     * defenders, for the side defending the top goal. Players 5..9 use the same blocks mirrored
     * about the centre spot.
     */
    int[] layout =
    {
        // 0: kicking off again after conceding, a forward just off the centre spot
        168, 168, 216, 120, 216,    30, 250, 225, 150, 150,
        // 1..3: the other side has the ball in this side's half (left, centre, right)
        158, 90, 186, 100, 176,     35, 200, 200, 110, 110,
        168, 120, 216, 130, 206,    30, 200, 200, 110, 110,
        178, 150, 246, 160, 236,    35, 200, 200, 110, 110,
        // 4..6: the other side has the ball in its own half
        168, 100, 186, 90, 186,     30, 280, 280, 170, 170,
        168, 130, 206, 120, 216,    30, 280, 280, 170, 170,
        168, 150, 236, 150, 246,    30, 280, 280, 170, 170,
        // 7..9: this side has the ball in its own half
        163, 90, 186, 80, 196,      35, 300, 300, 150, 150,
        168, 120, 216, 110, 226,    35, 300, 300, 150, 150,
        173, 150, 246, 140, 256,    35, 300, 300, 150, 150,
        // 10..12: this side has the ball in the other half
        168, 100, 176, 90, 186,     45, 400, 400, 240, 240,
        168, 130, 206, 120, 216,    45, 400, 400, 240, 240,
        168, 160, 236, 150, 246,    45, 400, 400, 240, 240,
        // 13: the other side's keeper has the ball in its box
        168, 120, 216, 120, 216,    35, 360, 360, 220, 220,
        // 14: this side's keeper has the ball in its box
        168, 110, 226, 80, 256,     40, 230, 230, 120, 120,
        // 15, 16: restarts at the top end
        168, 120, 216, 120, 216,    30, 220, 220, 120, 120,
        168, 140, 196, 130, 206,    30, 160, 160, 90, 90,
        // 17: kick-off, both sides in their own halves
        168, 120, 216, 110, 226,    30, 230, 230, 140, 140
    };

    {
        for (int i = 0; i < layout.length; i++)
        {
            layout[i] <<= 8;
        }
    }

    /**
     * Animation frames: each value is one of the eight leg poses that drawPlayers reads as
     * actionTimer & 7.
     */
    int[] walkFrames = {0, 1, 2, 3, 4, 5, 6, 7};
    int[] idleFrames = {2};
    int[] holdFrames = {6};
    int[] blockFrames = {4};
    int[] tackleFrames = {0, 1, 2, 3};
    int[] kickFrames = {4, 3, 2, 1, 0, 1, 2};
    int[] slideFrames = {0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5};
    int[] fallFrames = {4, 5, 6, 7};
    int[] getUpFrames = {7, 6, 5, 4, 3, 2, 1, 0};
}
