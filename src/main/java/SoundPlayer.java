/*
 * Wraps one MIDP Player built from a bundled resource, choosing MIDI or MPEG by the name, and
 * restarts or stops it.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public class SoundPlayer
{
    Player player = null;

    public SoundPlayer(String name)
    {
        super ();

        // A failure leaves player null, which playFrom and stop treat as nothing to play.
        try
        {
            InputStream in = getClass().getResourceAsStream(name);

            // So "/title.mid" gets audio/midi and "/whistle.mp3" gets audio/mpeg.
            if (name.indexOf("mid") != -1)
            {
                player = Manager.createPlayer(in, "audio/midi");
            }
            else
            {
                player = Manager.createPlayer(in, "audio/mpeg");
            }
        }
        catch(Exception e)
        {
        }
    }

    public void playFrom(long ms)
    {
        if (player != null)
        {
            try
            {
                // Stopping first lets a sound that is already playing restart.
                player.stop();
                player.start();
                player.setMediaTime(ms);
            }
            catch (MediaException e)
            {}
        }
    }

    public void stop()
    {
        if (player == null)
        {
            return;
        }
        try
        {
            player.stop();
        }
        catch (MediaException e)
        {}
    }

}
