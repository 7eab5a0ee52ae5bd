/*
 * Selects menu item 5 to turn the fun light off, then checks that lightColor stays 0 across key
 * presses and later frames.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FunLightTest {
    @Test
    public void funLightItemTurnsTheLightsOffSoEveryColourIsBlack() throws Exception {
        Handset phone = Handset.atMenu();
        phone.highlight(5);
        assertTrue(phone.texts().contains("FUNLIGHT ON"));
        // With the light on, the colour starts nonzero, so the zeros checked later follow from the
        // switch.
        assertNotEquals(0, phone.canvas.lightColor);

        phone.press(Handset.SELECT);
        assertEquals(0, phone.canvas.lightMode);
        assertTrue(phone.texts().contains("FUNLIGHT OFF"));
        phone.press(Handset.UP);
        assertEquals(0, phone.canvas.lightColor);
        phone.frames(5);
        phone.press(Handset.DOWN);
        assertEquals(0, phone.canvas.lightColor);
    }
}
