/**
 * Holds the English text for the user interface as one array read by position: menus, pause and
 * quit prompts, key-binding labels, the eight team city names, control help and the instruction
 * pages. Each message sits at a fixed index, and the French and Spanish tables keep the same
 * order, so index 0 gives "GAME PAUSED" here and "EN PAUSE" in French. Long help text is split
 * across consecutive short entries. Repeated text such as "CHAMPIONSHIP" takes a separate slot
 * each time, each with its own index.
 */
public class EnglishStrings
{
    /**
     * Adding, removing or reordering an entry shifts every later index, so the same change must be
     * made in the other language tables. Empty slots, such as the one marked goals, still count
     * toward the positions. Trailing spaces and the " =" endings are part of the stored text.
     */
    public static final String[] strings =
        {"GAME PAUSED",
         "INVALID KEYS !",
         "REDEFINE KEYS",
         "presents", //crds prma
         "Designed and",
         "developed by",
         "LEVEL ", //lvl
         "COMPLETE", //cmplt
         "GAME OVER", //gmovr
         "HIGH SCORES", //hgscrs
         "DEMO", //demo
         "Back", //bck
         "More", //mre
         "Loading", //loadng
         "SELECT YOUR TEAM", //slctyrtm

         "WIN THE", //wnthe
         "CHAMPIONSHIP", //pinshp

         "SAVED", //svd
         "NO PREVIOUS", //nprvs
         "SAVED GAMES", //svdgms

         "NEXT MATCH", //nxtmch
         "FINAL SCORE", //fnlscr
         "V", //v
         "P  PTS", //pnts
         
         "LEFT =", //lft
         "RIGHT =", //rght
         "UP =", //up
         "DOWN =", //dwn
         "UP/LEFT =", //uplft
         "UP/RIGHT =", //uprght
         "DN/LEFT =", //dnlft
         "DN/RIGHT =", //dnrght
         "PASS/TACKLE =", //psstcklshft
         "SHOOT =", //shtctklshft
         "QUIT GAME ?", //qtgm
         "YES", //yes
         "NO", //no

         "MANCHESTER",
         "MUNICH",
         "MADRID",
         "BARCELONA",
         "NEWCASTLE",
         "MILAN",
         "MARSEILLE",
         "EINDHOVEN",
        
         "SOUND", //sound
         "REDEFINE KEYS", //cnfgkey
         "OFF", //off
         "ON", //on
         
         "Continue", //cntn
         "Controls", //ctrls
         "Abort Game", //abrtg
         "CONTROL FORMAT",
         "Joypad L/R",
         "Rotation",
         "Joypad",
         "Directional",
         "Joypad Left / 4 =",
         "Joypad Right / 6 =",
         "Joypad Up / 2 =",
         "* =",
         "5 =",
         "Right Soft Key =",
         "Rotate Player Left",
         "Rotate Player Right",
         "Run",
         "Shoot",
         "Pass/Tackle",
         "Pause",
         "", //goals
         "GOAL !",
         "PENALTY !", 
         "QUICK GAME",
         "CHAMPIONSHIP BATTLE",
         "INSTRUCTIONS",
         "LOAD GAME",
         "SOUND ",
         "FUNLIGHT ",
         "CREDITS",
         "EXIT",
         "NULL", //nul
         "PLAY NEXT",
         "MATCH",
         "SAVE",
         "CHAMPIONSHIP",
         "ABORT",
         "CHAMPIONSHIP",
         "Quick game:",
         "Play one friendly match",
         "against a randomly",
         "selected team",
         "",
         "Championship Battle:",
         "Your goal is to",
         "accumulate enough",
         "points throughout the",
         "championship to win the",
         "cup. You receive 3",
         "points for a win, 1 for",
         "a draw and 0 for a loss",
         "",
         "",
         "Left Soft Key :",
         "Makes the selection",
         "Right Soft Key :",
         "Pauses and un-pauses",
         "while in game"
    };
}
