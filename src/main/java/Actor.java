/*
 * Models every game object (the player, enemies, pickups and invisible level triggers) as one
 * Actor whose behavior is chosen by its type. An actor is filled by load from level bytes or by
 * spawn, and then init picks its action table, stats and starting cycle. init also sets flags bit
 * 8, so the first update applies that cycle. On each tick, update runs the type's state machine,
 * which sets cycle and calls applyAction to set actionId, animation and motion; think then moves
 * the actor with tile collision and resolves hits through reactToTarget. paint draws the current
 * frame and advances the animation, raising the animDone flag that most state machines wait on,
 * while hits, damage, score, health and waves pass through shared static fields.
 */
import javax.microedition.lcdui.Graphics;

public final class Actor {

    /**
     * The type-0 actor that init last set up with an animation other than 21. think, reactToTarget
     * and most enemy state machines read its position, actionId and lockY.
     */
    static Actor player;
    /**
     * Counts up once per update from 50, the value clearState restores. paint skips drawing the
     * player on every third value while it is below 36, which makes the player blink.
     */
    private int frameTimer = 50;
    /**
     * Set to 1 by init only for a type-7 actor placed with animation 12. Only that variant can
     * turn its horizontal walk into action 5, which spawns a child.
     */
    private int variant;
    /**
     * Raised after the player has stayed 24 ticks in idle action 14, and by requestReset. It is
     * cleared again when the player leaves idle through input, a boss call or death.
     */
    public static boolean resetRequested;
    /**
     * Pool slot held by this actor, or -1 when free. load refuses to fill an actor whose slot is 0
     * or more, and release sets it back to -1.
     */
    int slot;
    /**
     * Level object number of this actor. It selects the record in StreamReader.offsets, the
     * four-short area in StreamReader.areas and the entry in StreamReader.flags that the state
     * machines mark.
     */
    int index;
    private int tick;
    private SpriteData sprite;
    /**
     * Animation currently played. setAnim stores it, reaction code checks it to ignore hits during
     * some animations, and type-17 triggers reuse it as their action number.
     */
    private int animId;
    /**
     * Per-object parameters read by load. init takes enemy stats from it, and triggers read their
     * kill limits, spawn point, path value and packed wave settings from it.
     */
    private short[] shorts;
    private boolean flipY;
    private boolean flipX;
    /**
     * When set, setAnim negates the vertical speed of every actor but the player, and of the
     * player only for animation 8. Enemy walks set it when moving up (moveDir 2), and the player
     * sets it when a jump starts.
     */
    private boolean facingLeft;
    /**
     * Action table chosen by init from the type. applyAction reads one five-int row from it for
     * each cycle.
     */
    private int[] actions;
    /**
     * Position in fixed point with 8 fractional bits, so pixel 100 is 25600. Drawing, bounds and
     * distance checks shift right by 8 to get whole pixels, and gaps in the state machines are
     * written in these units (30720 is 120 pixels).
     */
    int posX;
    int posY;
    /**
     * Per-tick movement in the same fixed point. setAnim loads it from the sprite's motion data,
     * and think adds accelX and accelY to it after each move.
     */
    private int velX;
    private int velY;
    private int accelX;
    private int accelY;
    /**
     * Selects the behavior branch in update, init and reactToTarget, and the sprite taken from
     * StreamReader.sprites.
     */
    int type;
    /**
     * Actor bits. Bit 8 makes the next update apply the pending cycle, bit 0x20 makes release
     * refuse, and bit 0x4000 stops behavior; with that bit set, the exact values 0x4002 and 0x4003
     * remove the actor.
     */
    int flags;
    /**
     * flags OR'd with the third column of the applied action row. Bit 0x10 holds the last
     * animation frame, 0x4000 frees the actor when its animation ends, and 0x400 is copied to the
     * level flags by release.
     */
    private int actionFlags;
    /**
     * frame is the sprite frame drawn now, frameLen is how many paint calls it lasts, and
     * frameCounter is how many of them have passed.
     */
    private int frameCounter;
    private int frameLen;
    private int frame;
    /**
     * Index into the current animation's list of frame and length pairs.
     */
    private int animStep;
    /**
     * Set by paint when the animation reaches its end and cleared only by setAnim. State machines
     * therefore see it true on every tick until a new action starts.
     */
    private boolean animDone;
    private int pickupKind;
    /**
     * Path number inside the current StreamReader.animSet entry, or -1 for none. release refuses
     * while both this and StreamReader.animSetIndex are 0 or more, and a new path owner resets the
     * old one to -1.
     */
    int animIndex;
    /**
     * Current record of the path. It is kept between calls so updatePath only steps forward or
     * back from where it was.
     */
    int frameIndex = 0;
    int spare;
    /**
     * extraFlags gathers the fourth column of every applied row and is cleared only by clearState.
     * think copies it into prevExtraFlags each tick and adds 0x40 there when a tile or a stage
     * limit stops a move.
     */
    private int extraFlags;
    private int prevExtraFlags;
    /**
     * flagA, flagB and flagC describe the enemy attack now running and are set in think from the
     * enemy's type and action. The player's reactToTarget turns them into hit cycles 9, 10 or 19,
     * and the player's reaction clears its flag when the reaction ends.
     */
    private static boolean flagA;
    private static boolean flagB;
    private static boolean flagC;
    /**
     * flagD, flagE and flagF mark the player's light attacks (actions 0, 6, and 7 or 16), while
     * flagG, flagH and flagJ mark actions 11, 15 and 23. Enemies read them in reactToTarget to
     * choose their hit reaction, and player idle clears them all.
     */
    private static boolean flagD;
    private static boolean flagE;
    private static boolean flagF;
    private static boolean flagG;
    private static boolean flagH;
    private static boolean flagI;
    private static boolean flagJ;
    /**
     * Set by think when an enemy attack reaches the player during a jump, just before the player
     * reacts. A type-4 enemy hit while it is set reacts with cycle 6, and player idle clears it.
     */
    private static boolean flagK;
    /**
     * Shared scratch rectangles holding left, top, right and bottom in pixels. getBounds fills
     * them in place, and overlaps and touches overwrite probeB, so a box must be used before the
     * next call that writes the same array.
     */
    static short[] probeA = new short[4];
    private static short[] probeB = new short[4];
    /**
     * Action being run, taken from column 0 of the action row, which the type's state machine in
     * update switches on. It is -1 from init until the first applyAction, and -100 during the
     * player's short input window.
     */
    private int actionId;
    /**
     * Ticks since the current action started. applyAction zeroes it, and the state machines use it
     * as a timeout or a repeat timer.
     */
    private int actionTime;
    /**
     * Set by a type-17 trigger with animation 5. The next type-16 actor to update takes it, clears
     * it and starts its path.
     */
    private static boolean pendingLoad = false;
    /**
     * Wave settings decoded by init from a type-17 trigger with animation 1. waveIndex counts the
     * batches already spawned and is compared with waveRepeats.
     */
    static int waveCount;
    static int waveSize;
    static int waveType;
    static int waveAnim;
    static int waveRepeats;
    static int waveIndex;
    /**
     * Player health, shared by all code. Player hit reactions subtract damage when they end, and
     * an enemy death with a drop adds bonusHeal up to maxHealth.
     */
    static int health;
    static int maxHealth;
    static int score;
    /**
     * Damage dealt by the player's attacks: strongCost for actions 11 and 15, strikeCost for
     * action 23, and defaultCost for every other action. think copies the matching value into
     * currentCost each tick the player runs it.
     */
    static int defaultCost;
    static int strongCost;
    static int strikeCost;
    static int spareY;
    static int spareZ;
    /**
     * Damage the player takes when its current hit reaction ends. It is set by whichever enemy
     * last ran think while in a damaging action.
     */
    private static int damage;
    private static int currentCost;
    /**
     * Per-type stats that init fills from shorts. The numeric suffix is the type that reads them,
     * so only the fields of the actor's own type hold meaningful values.
     */
    private int hp3;
    private int score3;
    private int drop3;
    private int bonusKind3;
    private int damage3a;
    private int damage3b;
    private int damage3c;
    private int hp4;
    private int damage4;
    private int score4;
    private int drop4;
    private int bonusKind4;
    private int hp5;
    private int damage5a;
    private int score5;
    private int drop5;
    private int damage5b;
    private int bonusKind5;
    private int hp6;
    private int damage6a;
    private int score6;
    private int damage6b;
    private int drop6;
    private int bonusKind6;
    private int hp7;
    private int damage7a;
    private int score7;
    private int drop7;
    private int damage7b;
    private int bonusKind7;
    /**
     * The starting values of the type-13 fields are overwritten by init from shorts when a type-13
     * actor is set up.
     */
    private int hp13 = 0;
    private int damage13a = 2;
    private int score13 = 3;
    private int damage13b = 4;
    private int drop13 = 5;
    private int damage13c = 6;
    private int bonusKind13 = 7;
    private int damage13d = 8;
    private static int[] typeTable3;
    /**
     * Counts live enemies for wave pacing. Each init of an enemy or pickup adds one and each enemy
     * death subtracts one; a type-17 wave trigger resets it to 0 just before spawning a batch.
     */
    static int spawnCount;
    /**
     * Second phase of type 3, entered once hit points fall to half of maxHp. It switches idle from
     * action 8 to 9 and picks the enraged hit reactions, which are the even cycles.
     */
    private boolean enraged = false;
    /**
     * Type 3 sets this after an attack, so its next walk aims at a gap from the player instead of
     * at contact distance.
     */
    private boolean chasing;
    /**
     * Type-3 count of finished attacks. At 5 or more it unlocks the special attacks 10, 11 and 13,
     * which reset it.
     */
    private int lapCount;
    /**
     * Horizontal gap, in fixed point, that a type-13 actor walks out to after turning. update sets
     * it to 20480, which is 80 pixels, before each decision.
     */
    private int distance;
    /**
     * Type-3 hit points at setup. The enraged phase starts when twice the current hit points is at
     * most this value.
     */
    private int maxHp;
    private static int[] typeTable4;
    private int stepCount;
    /**
     * Type 4 sets this after attacking, so its next walk aims at a gap instead of at the player.
     * While it is set, idle does not start an attack.
     */
    private boolean waitX;
    private static int[] typeTable5;
    /**
     * Type 5 sets this after an attack, so its next walk aims at a gap. Idle clears it.
     */
    private boolean waitY;
    /**
     * Starting hit points of the last type-5 actor set up. Its action 6 compares current hit
     * points with four tenths of this value.
     */
    private static int bossHp;
    private static int[] typeTable1;
    private static int[] typeTable2;
    private static int[] typeTable6;
    /**
     * Type-6 count of turns after attack 3. More than 2 makes the next horizontal walk look for a
     * special attack at about 60 pixels.
     */
    private int hitCount = 0;
    /**
     * Type 6 sets this after attack 3 or 4. The next walk then aims at a 100-pixel gap, and idle
     * may attack after 8 ticks whatever the distance.
     */
    private boolean flagHeld;
    /**
     * Type-6 switch between the hit-point-based specials (attack 3 with a child, or attack 4) and
     * the teleporting action 6.
     */
    private boolean cheerful = true;
    /**
     * Type-6 request to spawn one child (animation 5) when the current attack 3 ends.
     */
    private boolean spawnOnTurn;
    private static int[] typeTable7;
    /**
     * Type-7 counterpart of chasing: after an attack, the next walk aims at a gap.
     */
    private boolean chasingY;
    /**
     * Type-7 count of attacks 3. At 3 the lined-up attack becomes action 4, and variant 1 spawns a
     * child after 2.
     */
    private int dashCount;
    /**
     * Type-7 count of hit reactions 7 and 8. At 6 idle switches to attack 4.
     */
    private int idleCount = 0;
    private static int[] typeTable8;
    /**
     * Reward kind set by the last enemy init. It picks the pickup image in paint and the reward
     * chosen when a pickup is collected.
     */
    private static int bonusKind;
    /**
     * Reward added by the next enemy death with a drop. It is set when a pickup finishes its
     * collect action.
     */
    private static int bonusScore;
    private static int bonusHeal;
    private static int[] typeTable9;
    private static int[] typeTable14;
    private static int[] typeTable10;
    private static int[] typeTable11;
    private static int[] typeTable12;
    private static int[] typeTable13;
    /**
     * Type-13 counters. counterA counts reactions 6 and forces attack 3 at 10; counterB counts
     * ends of attack 2 and forces attack 3 at 2; counterC counts ends of attack 3 and forces
     * action 5 at 2.
     */
    private int counterA = 0;
    private int counterB = 0;
    private int counterC = 0;
    /**
     * Type 13 sets this after turning at the end of an attack. Its horizontal walk then ends only
     * within 5 pixels of the 80-pixel gap.
     */
    private boolean waitingSwitch;
    /**
     * Set when type-13 reaction 7 ends. Idle then plays action 4 once 4 ticks have passed.
     */
    private boolean waitingFlag;
    /**
     * Counts collected pickups that gave the score reward (bonusKind 0).
     */
    static int killCount;
    static int totalKills;
    private static int[] typeTable0;
    /**
     * Player combo input buffered during an attack and read when its animation ends. Idle and the
     * final hit clear all of it.
     */
    private boolean attackQueued;
    private boolean thirdQueued;
    private boolean upQueued;
    private boolean forwardQueued;
    private boolean holdX;
    private boolean followUp;
    /**
     * Player-side copy of the cutscene state. While it is set, attack presses go to strike 23 and
     * actions end in cutscene idle 26 instead of 14.
     */
    private boolean inCutscene;
    private byte tileHit = -1;
    /**
     * Player vertical position saved when a jump starts. The fall lands back on it, and horizontal
     * tile checks use its row while airborne.
     */
    private int lockY;
    /**
     * lastTick keeps StreamReader.tickCount from the moment the player entered action -100.
     * tickCount counts the ticks of that window in which input 160 was held.
     */
    private int lastTick = -1;
    private int tickCount;
    /**
     * Counts completed cutscene strikes. The third one plays action 25, which resets the count.
     */
    private int cycleCounter;
    /**
     * Row of the action table that applyAction applies next. State machines set it, and it keeps
     * its value after being applied, so a later applyAction with no new choice repeats it.
     */
    private int cycle;
    /**
     * Direction bits chosen by the last enemy that started a walk: 2 up, 4 down, 8 left, 16 right.
     * think starts its own direction from this value when horizontal speed is zero.
     */
    private static int moveDir;
    /**
     * Next link of the actor-list walk, read before the current actor is handled.
     */
    private static int nextIndex;
    /**
     * target is the actor nearest the player by x among the types the player's scan accepts, and
     * it keeps its last value when none remain. The cutscene helper sits on it, and cutscene
     * strikes damage it.
     */
    static boolean hasTarget;
    /**
     * True while the player's boss sequence runs. The helper actor with animation 21 follows
     * target until this goes false.
     */
    static boolean cutscene;
    /**
     * Set when the player attacks during the cutscene. While it is set, think applies the player's
     * strike to target instead of testing boxes.
     */
    static boolean cutsceneSkip;
    /**
     * Player mirror at the last time its walk was applied. A change re-applies the walk so
     * velocity follows the new facing.
     */
    private static boolean lastFacing;
    /**
     * Raised by a type-17 trigger with animation 7 and lowered by one with animation 8. While it
     * is raised, the player's idle turns into the cutscene.
     */
    static boolean bossCall;
    private static Actor target;
    /**
     * Enemy deaths since the last wave gate reset. Triggers compare it with their shorts[1].
     */
    static int kills;

    static {
        int[] headerTable = {10, 1, 0, 21251};
        int[] introTable = {
            0, 14, 16, 0, -1,
            1, 1, 1, 0, -1,
            2, 8, 1, 0, -1,
            3, 0, 16, 0, -1,
            4, 19, 16, 0, -1
        };
        // Action tables hold five ints per row, indexed by cycle: actionId, animation, bits OR'd
        // into actionFlags, bits OR'd into extraFlags, and a -1 that applyAction does not read. A
        // third value of 16 (bit 0x10) holds the last frame when the animation ends; rows with 1
        // loop.
        typeTable3 = new int[] {
            0, 0, 1, 0, -1,
            1, 1, 1, 0, -1,
            2, 2, 1, 0, -1,
            3, 3, 1, 0, -1,
            4, 4, 1, 0, -1,
            5, 5, 1, 0, -1,
            6, 6, 1, 0, -1,
            7, 7, 1, 0, -1,
            8, 8, 1, 0, -1,
            9, 9, 1, 0, -1,
            10, 10, 1, 0, -1,
            11, 11, 1, 0, -1,
            12, 12, 1, 0, -1,
            13, 13, 1, 0, -1,
            14, 14, 1, 0, -1,
            15, 15, 1, 0, -1,
            16, 16, 1, 0, -1,
            17, 17, 1, 0, -1,
            18, 18, 1, 0, -1,
            19, 19, 1, 0, -1,
            20, 20, 1, 0, -1,
            21, 21, 1, 0, -1,
            22, 22, 1, 0, -1,
            23, 23, 1, 0, -1,
            24, 24, 1, 0, -1,
            25, 25, 1, 0, -1,
            26, 26, 1, 0, -1,
            27, 27, 1, 0, -1,
            28, 28, 1, 0, -1,
            29, 29, 1, 0, -1,
            30, 30, 1, 0, -1
        };
        spawnCount = 0;
        typeTable4 = new int[] {
            0, 0, 1, 0, -1,
            1, 1, 1, 0, -1,
            2, 2, 1, 0, -1,
            3, 3, 1, 0, -1,
            4, 4, 1, 0, -1,
            5, 5, 1, 0, -1,
            6, 6, 1, 0, -1,
            7, 7, 1, 0, -1,
            8, 8, 1, 0, -1,
            9, 9, 1, 0, -1,
            10, 10, 1, 0, -1,
            11, 11, 1, 0, -1,
            12, 12, 1, 0, -1,
            13, 13, 1, 0, -1,
            14, 14, 1, 0, -1
        };
        // In this table, row 8 plays animation 3, and rows 10 and 11 hold actions 11 and 10. So
        // cycle 10 runs action 11 and cycle 11 runs action 10.
        typeTable5 = new int[] {
            0, 0, 1, 0, -1,
            1, 1, 1, 0, -1,
            2, 2, 1, 0, -1,
            3, 3, 1, 0, -1,
            4, 4, 1, 0, -1,
            5, 5, 1, 0, -1,
            6, 6, 16, 0, -1,
            7, 7, 16, 0, -1,
            8, 3, 16, 0, -1,
            9, 9, 16, 0, -1,
            11, 11, 16, 0, -1,
            10, 10, 1, 0, -1,
            12, 12, 1, 0, -1,
            13, 13, 1, 0, -1,
            14, 14, 1, 0, -1,
            15, 15, 1, 0, -1,
            16, 16, 1, 0, -1
        };
        typeTable1 = new int[] {
            0, 0, 1, 0, -1,
            1, 1, 1, 0, -1,
            2, 2, 1, 0, -1,
            3, 3, 1, 0, -1,
            4, 4, 1, 0, -1,
            5, 5, 1, 0, -1,
            6, 6, 1, 0, -1
        };
        typeTable2 = new int[] {
            0, 0, 1, 0, -1,
            1, 1, 1, 0, -1,
            2, 2, 16, 0, -1,
            3, 3, 16, 0, -1,
            4, 4, 16, 0, -1,
            5, 5, 16, 0, -1,
            6, 6, 16, 0, -1,
            7, 7, 16, 0, -1,
            8, 8, 16, 0, -1,
            9, 9, 16, 0, -1,
            10, 10, 16, 0, -1,
            11, 11, 16, 0, -1,
            12, 12, 16, 0, -1,
            13, 13, 16, 0, -1,
            14, 14, 16, 0, -1,
            15, 15, 16, 0, -1,
            16, 16, 1, 0, -1,
            17, 17, 1, 0, -1,
            18, 18, 1, 0, -1,
            19, 19, 1, 0, -1
        };
        typeTable6 = new int[] {
            0, 0, 1, 0, -1,
            1, 1, 1, 0, -1,
            2, 2, 1, 0, -1,
            3, 3, 1, 0, -1,
            4, 4, 1, 0, -1,
            5, 5, 16, 0, -1,
            6, 6, 1, 0, -1,
            7, 7, 1, 0, -1,
            8, 8, 1, 0, -1,
            9, 9, 1, 0, -1,
            10, 10, 16, 0, -1,
            11, 11, 16, 0, -1,
            12, 12, 16, 0, -1,
            13, 13, 16, 0, -1,
            14, 14, 16, 0, -1,
            15, 15, 16, 0, -1,
            16, 16, 16, 0, -1
        };
        typeTable7 = new int[] {
            0, 0, 1, 0, -1,
            1, 1, 1, 0, -1,
            2, 2, 1, 0, -1,
            3, 3, 1, 0, -1,
            4, 4, 1, 0, -1,
            5, 5, 1, 0, -1,
            6, 6, 1, 0, -1,
            7, 7, 1, 0, -1,
            8, 8, 1, 0, -1,
            9, 9, 1, 0, -1,
            10, 10, 1, 0, -1,
            11, 11, 1, 0, -1,
            12, 12, 1, 0, -1,
            13, 13, 1, 0, -1,
            14, 14, 1, 0, -1,
            15, 15, 1, 0, -1,
            16, 16, 1, 0, -1,
            17, 17, 1, 0, -1,
            18, 18, 1, 0, -1
        };
        // Pickup table with rows for cycles 0 to 3: idle, horizontal move, vertical move and
        // collect.
        typeTable8 = new int[] {
            0, 0, 1, 0, -1,
            1, 1, 1, 0, -1,
            2, 2, 1, 0, -1,
            3, 3, 1, 0, -1
        };
        typeTable9 = new int[] {
            0, 0, 1, 0, -1
        };
        typeTable14 = new int[] {
            0, 0, 1, 0, -1,
            1, 1, 1, 0, -1,
            2, 2, 1, 0, -1,
            3, 3, 1, 0, -1,
            4, 4, 1, 0, -1
        };
        typeTable10 = new int[] {
            0, 0, 1, 0, -1,
            1, 1, 1, 0, -1,
            2, 2, 1, 0, -1,
            3, 3, 1, 0, -1
        };
        typeTable11 = new int[] {
            0, 0, 1, 0, -1
        };
        typeTable12 = new int[] {
            0, 0, 1, 0, -1,
            1, 1, 1, 0, -1,
            2, 2, 1, 0, -1,
            3, 3, 1, 0, -1,
            4, 4, 1, 0, -1,
            5, 5, 1, 0, -1
        };
        typeTable13 = new int[] {
            0, 0, 1, 0, -1,
            1, 1, 1, 0, -1,
            2, 2, 16, 0, -1,
            3, 3, 1, 0, -1,
            4, 4, 1, 0, -1,
            5, 5, 1, 0, -1,
            6, 6, 16, 0, -1,
            7, 7, 16, 0, -1,
            8, 8, 1, 0, -1,
            9, 9, 1, 0, -1,
            10, 10, 1, 0, -1,
            11, 11, 1, 0, -1,
            12, 12, 1, 0, -1
        };
        killCount = 0;
        totalKills = 0;
        // Player table. Rows with 16 hold their last frame, which suits one-shot attacks and
        // reactions; idle 14, walks 1 and 8, and cutscene rows 21 to 27 loop.
        typeTable0 = new int[] {
            0, 0, 16, 0, -1,
            1, 1, 1, 0, -1,
            2, 2, 16, 0, -1,
            3, 3, 16, 0, -1,
            4, 4, 16, 0, -1,
            5, 5, 16, 0, -1,
            6, 6, 16, 0, -1,
            7, 7, 16, 0, -1,
            8, 8, 1, 0, -1,
            9, 9, 16, 0, -1,
            10, 10, 16, 0, -1,
            11, 11, 16, 0, -1,
            12, 12, 16, 0, -1,
            13, 13, 16, 0, -1,
            14, 14, 1, 0, -1,
            15, 15, 16, 0, -1,
            16, 16, 16, 0, -1,
            17, 17, 16, 0, -1,
            18, 18, 16, 0, -1,
            19, 19, 16, 0, -1,
            20, 20, 16, 0, -1,
            21, 21, 1, 0, -1,
            22, 22, 1, 0, -1,
            23, 23, 1, 0, -1,
            24, 24, 1, 0, -1,
            25, 25, 1, 0, -1,
            26, 26, 1, 0, -1,
            27, 27, 1, 0, -1
        };
    }

    /**
     * Starts free, with slot -1, and creates a StreamReader instance whose reference is not kept.
     */
    public Actor() {
        this.slot = -1;
        new StreamReader();
    }

    /**
     * Fills a free actor from level object objectIndex and takes slotIndex, returning false
     * without change when a slot is already held. The record at StreamReader.offsets is read as: 2
     * skipped bytes, type, animation, 4 bytes of flags (bit 0 flipX, bit 1 flipY), 1 skipped byte,
     * a byte length, x and y as 2-byte pixels, 8 skipped bytes, then the shorts. A negative
     * objectIndex only clears state and takes the slot.
     */
    final boolean load(int slotIndex, int objectIndex) {
        if (this.slot >= 0) {
            return false;
        }
        this.index = objectIndex;
        // clearState runs first because it also drops sprite and shorts, which the record reading
        // then sets again.
        this.clearState();
        if (objectIndex >= 0) {
            byte[] bytes = StreamReader.bytes;
            int offset = StreamReader.offsets[objectIndex];
            offset += 2;
            this.type = bytes[offset++];
            this.sprite = StreamReader.sprites[this.type];
            this.animId = bytes[offset++];
            int packedFlags = StreamReader.readValue(bytes, offset, 4);
            offset += 4;
            this.flipX = (packedFlags & 1) != 0;
            this.flipY = (packedFlags & 2) != 0;
            offset++;
            // The length byte counts bytes, so 6 gives 3 shorts.
            int shortCount = bytes[offset++] >> 1;
            this.shorts = new short[shortCount];
            // The record stores whole pixels, and the shift by 8 puts them into the fixed point
            // that movement uses: 100 becomes 25600.
            this.posX = StreamReader.readValue(bytes, offset, 2) << 8;
            offset += 2;
            this.posY = StreamReader.readValue(bytes, offset, 2) << 8;
            offset += 2;
            offset += 8;
            if (shortCount > 0) {
                for (int k = 0; k < shortCount; k++) {
                    this.shorts[k] = (short) StreamReader.readValue(bytes, offset, 2);
                    offset += 2;
                }
            }
            // setAnim reads sprite data, so it can only run after the type has selected the
            // sprite.
            this.setAnim(this.animId, true);
        }
        this.slot = slotIndex;
        return true;
    }

    /**
     * Frees the slot unless the actor is pinned. It returns false when the actor is already free,
     * when flags has 0x20, or while a path is loaded for it. Bit 0x400 of actionFlags is copied to
     * the level flags before those checks, so it is recorded even when release refuses.
     */
    final boolean release() {
        if (this.slot < 0) {
            return false;
        }
        if ((this.actionFlags & 0x400) != 0) {
            StreamReader.flags[this.index] |= 0x400;
        }
        if ((this.flags & 0x20) == 0x20) {
            return false;
        }
        if (StreamReader.animSetIndex >= 0 && this.animIndex >= 0) {
            return false;
        }
        this.slot = -1;
        return true;
    }

    /**
     * Spawns an actor of typeArg at this actor's position, unmirrored. The last four arguments are
     * not read.
     */
    private Actor spawnChild(final int typeArg, final int animArg, final boolean unusedA, final int unusedB, final int unusedC, final int unusedD) {
        return spawn(typeArg, animArg, this.posX, this.posY, false);
    }

    /**
     * Takes an actor from StreamReader.allocate and places it at x and y, which are fixed point.
     * It sets type, sprite and mirror, starts animArg unless that is -1, and runs init so the next
     * update applies the starting cycle.
     */
    private static Actor spawn(final int typeArg, final int animArg, final int x, final int y, final boolean flip) {
        final Actor created = StreamReader.allocate(-1, true);
        created.posX = x;
        created.posY = y;
        created.type = typeArg;
        created.sprite = StreamReader.sprites[typeArg];
        created.flipX = flip;
        if (animArg != -1) {
            created.setAnim(animArg, true);
        }
        created.init();
        return created;
    }

    /**
     * Frees the slot through StreamReader.deactivate. When keepFlag is set, it also marks the
     * level object with 0x400.
     */
    private void markRemoved(final boolean keepFlag) {
        StreamReader.deactivate(this.slot);
        if (keepFlag) {
            StreamReader.flags[this.index] |= 0x400;
        }
    }

    /**
     * Resets motion, timers, flags and references before an actor is reused. It leaves cycle,
     * actionId, animation and the per-type fields alone, which load, init and applyAction set
     * again, and it always returns true.
     */
    final boolean clearState() {
        this.velX = 0;
        this.velY = 0;
        this.accelX = 0;
        this.accelY = 0;
        this.pickupKind = 0;
        this.tick = 0;
        this.flags = 0;
        this.actionFlags = 0;
        this.extraFlags = 0;
        this.frameTimer = 50;
        this.actions = null;
        this.shorts = null;
        this.sprite = null;
        return true;
    }

    // mode 0: body box, mode 1: attack box, mode 2: object area from the level data
    private short[] getBounds(final int mode, final short[] rect) {
        // Each sprite frame owns 8 shorts in boxes. Shorts 0 to 3 are the body box and shorts 4
        // to 7 are the attack box, both relative to the actor's origin. Frame 3 starts at offset
        // 24.
        final int offset = this.frame << 3;
        try {
            if (mode != 2) {
                System.arraycopy(this.sprite.boxes, offset + (mode == 0 ? 0 : 4), rect, 0, 4);
                // Mirroring negates and swaps the edges so left stays below right. A box from -5
                // to 12 becomes -12 to 5.
                if (this.flipX) {
                    final short tmpL = rect[0];
                    rect[0] = (short) (-rect[2]);
                    rect[2] = (short) (-tmpL);
                }
                if (this.flipY) {
                    final short tmpT = rect[1];
                    rect[1] = (short) (-rect[3]);
                    rect[3] = (short) (-tmpT);
                }
                // translate is given the position in whole pixels (posX >> 8), not in fixed point.
                StreamReader.translate(rect, this.posX >> 8, this.posY >> 8);
            } else {
                // Mode 2 ignores the frame and copies the four shorts stored for the level object
                // as they are, without mirroring or translation.
                System.arraycopy(StreamReader.areas, this.index << 2, rect, 0, 4);
            }
        } catch (Exception ex) {
        }
        return rect;
    }

    /**
     * Starts animation animNumber at step 0 and loads its motion from sprite.motions, four values
     * per motion id: velX, velY, accelX and accelY. flipX negates the horizontal pair, and
     * facingLeft negates velY as described at its field. The restart argument is not read.
     */
    private void setAnim(final int animNumber, final boolean restart) {
        this.animDone = false;
        this.animId = animNumber;
        this.animStep = 0;
        this.frameCounter = 0;
        this.updateFrame();
        final byte motion = this.sprite.motionIds[this.animId];
        this.accelY = 0;
        this.accelX = 0;
        this.velY = 0;
        this.velX = this.sprite.motions[motion << 2];
        if (this.flipX) {
            this.velX = -this.velX;
        }
        this.velY = this.sprite.motions[(motion << 2) + 1];
        if (this.facingLeft) {
            if (this == player && this.animId == 8) {
                this.velY = -this.velY;
            } else if (this != player) {
                this.velY = -this.velY;
            }
        }
        this.accelX = this.sprite.motions[(motion << 2) + 2];
        this.accelY = this.sprite.motions[(motion << 2) + 3];
        if (this.flipX) {
            this.accelX = -this.accelX;
        }
    }

    /**
     * Reads the frame and length pair of the current step. Frames are stored as signed bytes, so a
     * stored -56 becomes frame 200.
     */
    private void updateFrame() {
        this.frame = this.sprite.steps[this.animId][this.animStep << 1];
        if (this.frame < 0) {
            this.frame += 256;
        }
        this.frameLen = this.sprite.steps[this.animId][(this.animStep << 1) + 1];
    }

    /**
     * Clears the pending-cycle bit. The argument is not read.
     */
    private void clearFlag8(final int unusedValue) {
        this.flags &= ~8;
    }

    /**
     * Draws the current frame at the actor's pixel position minus the camera, 60 pixels higher,
     * and then advances the animation by one call. An actor whose animation ended under
     * actionFlags bit 0x4000 is freed instead. Types 16 and 17 return before drawing, so their
     * animation never advances.
     */
    final void paint(final Graphics graphics) {
        try {
            if (this.animDone && (this.actionFlags & 0x4000) != 0) {
                StreamReader.deactivate(this.slot);
                return;
            }
            // Type 8 takes the image for bonusKind each frame. Image 8 is used when bonusKind is 0
            // and image 15 otherwise.
            if (this.type == 8) {
                this.pickupKind = bonusKind;
                if (this.pickupKind == 0) {
                    StreamReader.sprites[8].image = StreamReader.images[8];
                } else {
                    StreamReader.sprites[8].image = StreamReader.images[15];
                }
            }
            if (this.type == 16 || this.type == 17) {
                return;
            }
            if (this == player && this.frameTimer < 36 && this.frameTimer % 3 == 0) {
                // skip drawing so the player blinks
            } else {
                this.sprite.draw(this.frame, (this.posX >> 8) - StreamReader.cameraX, (this.posY >> 8) - StreamReader.cameraY - 60, this.flipX, this.flipY);
            }
            // The clip goes back to the full 240 by 320 screen after each draw.
            graphics.setClip(0, 0, 240, 320);
            if (this.frameCounter >= 0) {
                this.frameCounter++;
            }
            // A step lasts frameLen calls, so with frameLen 3 the step changes on the third call
            // after the last change.
            if (this.frameCounter >= this.frameLen) {
                this.animStep++;
                // Past the last step, the animation wraps to step 0 unless actionFlags has 0x10,
                // which keeps the last step. animDone is set either way.
                if (this.animStep >= this.sprite.counts[this.animId]) {
                    if ((this.actionFlags & 0x10) == 0) {
                        this.animStep = 0;
                    } else {
                        this.animStep--;
                    }
                    this.animDone = true;
                }
                this.frameCounter = 0;
                this.updateFrame();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Moves the actor along a path of 8-byte records: byte 0 is a tick key, byte 1 an animation,
     * bytes 3 to 6 the x and y codes passed to StreamReader.lookup, and bit 0 of byte 7 the
     * mirror. It first moves frameIndex to the record for StreamReader.frameTick, then places the
     * actor between that record and the next in proportion to StreamReader.frameCounter, and ends
     * with think.
     */
    final void updatePath() {
        final byte[] bytes = StreamReader.animSet[StreamReader.animSetIndex][this.animIndex];
        final int count = bytes.length / 8;
        int offset;
        while (true) {
            offset = this.frameIndex << 3;
            final byte flagByte = bytes[offset + 7];
            // On an exact key match, the record's animation starts only when frameCounter is a
            // multiple of 3. The interpolation below counts 3 counter steps per key.
            if (StreamReader.frameTick == (bytes[offset] & 0xFF)) {
                if (StreamReader.frameCounter % 3 == 0) {
                    final int actionCode = bytes[offset + 1] & 0xFF;
                    this.flipX = (flagByte & 1) == 1;
                    this.setAnim(actionCode, true);
                }
                break;
            }
            // The search stops when the tick is past the last key, or lies strictly between this
            // record and the next.
            if (StreamReader.frameTick > (bytes[bytes.length - 8] & 0xFF) || StreamReader.frameTick > (bytes[offset] & 0xFF) && StreamReader.frameTick < (bytes[offset + 8] & 0xFF)) {
                break;
            }
            // A tick before this record walks back. Reaching record 0 while still too early
            // returns without moving or running think.
            if (StreamReader.frameTick < (bytes[offset] & 0xFF)) {
                this.frameIndex--;
                if (this.frameIndex < 0) {
                    this.frameIndex = 0;
                    return;
                }
                continue;
            }
            // A tick at or past the next key walks forward, so an exact match on the next key is
            // found on the following pass.
            if (StreamReader.frameTick >= (bytes[offset + 8] & 0xFF)) {
                this.frameIndex++;
            }
        }
        // Interpolation needs a following record, so on the last record the position is left as it
        // is.
        if (this.frameIndex < count - 1) {
            final short x0 = StreamReader.lookup(bytes[offset + 3], bytes[offset + 3 + 1]);
            final short y0 = StreamReader.lookup(bytes[offset + 5], bytes[offset + 5 + 1]);
            final short x2 = StreamReader.lookup(bytes[offset + 3 + 8], bytes[offset + 3 + 8 + 1]);
            final short y2 = StreamReader.lookup(bytes[offset + 5 + 8], bytes[offset + 5 + 8 + 1]);
            // Example: keys 10 and 20, frameCounter 45, and x running from 100 to 160 pixels. span
            // is 30 and progress is 15, so x becomes 130 pixels and is stored as 130 << 8.
            final int span = ((bytes[offset + 8] & 0xFF) - (bytes[offset] & 0xFF)) * 3;
            final int progress = StreamReader.frameCounter - (bytes[offset] & 0xFF) * 3;
            this.posX = x0 + (x2 - x0) * progress / span << 8;
            this.posY = y0 + (y2 - y0) * progress / span << 8;
        }
        this.think();
    }

    /**
     * Runs combat and movement for one tick. An enemy publishes its attack in flagA to flagC and
     * damage, hits the player when its attack box meets the player's body within 10 pixels
     * vertically, and is hit itself when its body meets the player's attack box. The player
     * instead publishes its attack flags and currentCost. The actor then moves, with tiles valued
     * 4 to 10 and the stage limits stopping each axis.
     */
    private void think() {
        if (this != player) {
            // A flag raised here stays set until the player's reaction or idle clears it, so it
            // can still count on later ticks.
            if (this.type == 3) {
                if (this.actionId == 5 || this.actionId == 7) {
                    flagA = true;
                    damage = this.damage3a;
                } else if (this.actionId == 10 || this.actionId == 11) {
                    flagB = true;
                    damage = this.damage3b;
                } else if (this.actionId == 13) {
                    flagC = true;
                    damage = this.damage3c;
                }
            } else if (this.type == 5) {
                if (this.actionId == 3) {
                    flagA = true;
                    damage = this.damage5a;
                } else if (this.actionId == 5) {
                    flagC = true;
                    damage = this.damage5b;
                }
            } else if (this.type == 4) {
                if (this.actionId == 0) {
                    flagA = true;
                    damage = this.damage4;
                }
            } else if (this.type == 2) {
                // Type 2 deals a fixed 20 damage instead of a value from shorts.
                if (this.actionId == 16 || this.actionId == 1 || this.actionId == 0) {
                    flagC = true;
                    damage = 20;
                }
            } else if (this.type == 6) {
                if (this.actionId != 3 && this.actionId != 5) {
                    flagB = true;
                    damage = this.damage6b;
                } else {
                    flagA = true;
                    damage = this.damage6a;
                }
            } else if (this.type == 7) {
                if (this.actionId == 3) {
                    flagA = true;
                    damage = this.damage7a;
                } else if (this.actionId == 4) {
                    flagC = true;
                    damage = this.damage7b;
                } else {
                    flagB = true;
                    damage = this.damage7b;
                }
            } else if (this.type == 13) {
                if (this.actionId == 2) {
                    flagA = true;
                    damage = this.damage13a;
                } else if (this.actionId == 3) {
                    flagC = true;
                    damage = this.damage13b;
                } else if (this.actionId == 4) {
                    flagC = true;
                    damage = this.damage13c;
                } else {
                    flagC = true;
                    damage = this.damage13d;
                }
            }
            // The enemy's attack box is tested against the player's body.
            probeA = this.getBounds(1, probeA);
            if (player.overlaps(probeA)) {
                // A jumping player (actions 2 and 4) is compared by the ground line it jumped
                // from. It is put back on that line and raises flagK before reacting.
                if (player.actionId != 4 && player.actionId != 2) {
                    if (Math.abs((this.posY >> 8) - (player.posY >> 8)) <= 10) {
                        player.reactToTarget();
                    }
                } else if (Math.abs((this.posY >> 8) - (player.lockY >> 8)) <= 10) {
                    player.posY = player.lockY;
                    flagK = true;
                    player.reactToTarget();
                }
            }
            // From here on, probeA holds the player's attack box.
            probeA = player.getBounds(1, probeA);
            // During the cutscene, a raised flagJ damages target once, whatever this actor
            // overlaps; the first non-player actor to reach this point consumes the flag. Each
            // type ignores the strike while target plays one of the listed reaction or death
            // animations.
            if (cutsceneSkip) {
                if (this.type != player.type && flagJ) {
                    flagJ = false;
                    if (target.type == 7) {
                        if (target.animId != 16 && target.animId != 17 && target.animId != 18 && target.animId != 15) {
                            target.hp7 -= currentCost;
                            target.cycle = 16;
                            target.applyAction();
                        }
                    } else if (target.type == 4) {
                        if (target.animId != 3 && target.animId != 2 && target.animId != 5 && target.animId != 8 && target.animId != 12) {
                            target.hp4 -= currentCost;
                            target.cycle = 3;
                            target.applyAction();
                        }
                    } else if (target.type == 3) {
                        target.hp3 -= currentCost;
                        if (target.animId != 15 && target.animId != 14 && target.animId != 18 && target.animId != 23 && target.animId != 24) {
                            if (this.enraged) {
                                target.cycle = 15;
                            } else {
                                target.cycle = 14;
                            }
                            target.applyAction();
                        }
                    } else if (target.type == 5) {
                        if (target.animId != 12 && target.animId != 9 && target.animId != 15) {
                            target.hp5 -= currentCost;
                            target.cycle = 12;
                            target.applyAction();
                        }
                    } else if (target.type == 6 && target.animId != 11 && target.animId != 12 && target.animId != 10 && target.animId != 9 && target.animId != 5) {
                        target.hp6 -= currentCost;
                        target.cycle = 11;
                        target.applyAction();
                    }
                }
            } else if (this.overlaps(probeA)) {
                if (player.actionId != 4 && player.actionId != 2) {
                    if (Math.abs((this.posY >> 8) - (player.posY >> 8)) <= 10) {
                        this.reactToTarget();
                    }
                } else if (Math.abs((this.posY >> 8) - (player.lockY >> 8)) <= 10) {
                    this.reactToTarget();
                }
            }
        } else if (this.actionId == 11) {
            flagG = true;
            currentCost = strongCost;
        } else if (this.actionId == 15) {
            flagH = true;
            currentCost = strongCost;
        } else if (this.actionId == 23) {
            flagJ = true;
            currentCost = strikeCost;
        } else {
            if (this.actionId == 0) {
                flagD = true;
            } else if (this.actionId == 6) {
                flagE = true;
            } else if (this.actionId == 7) {
                flagF = true;
            } else if (this.actionId == 16) {
                flagF = true;
            }
            currentCost = defaultCost;
        }
        // Falling speed is capped at 7680 per tick, which is 30 pixels.
        if (this.velY > 7680) {
            this.velY = 7680;
        }
        int dx = this.velX;
        int dy = this.velY;
        this.prevExtraFlags = this.extraFlags;
        // Direction bits are 2 up, 4 down, 8 left and 16 right. With no horizontal speed, the bits
        // start from the shared moveDir, so a left or right bit from the last enemy walk can still
        // select a horizontal tile check.
        int candidateDir = moveDir;
        final int nextX = this.posX + dx;
        final int nextY = this.posY + dy;
        // An actor with zero velocity returns here before acceleration is added, so it stays at
        // rest until setAnim gives it speed.
        if (dx == 0 && dy == 0) {
            return;
        }
        if (dx <= 0) {
            if (dx != 0) {
                candidateDir = 8;
            }
            if (dy > 0) {
                candidateDir |= 4;
            } else if (dy < 0) {
                candidateDir |= 2;
            }
        } else if (dx > 0) {
            candidateDir = 16;
            if (dy > 0) {
                candidateDir = 20;
            } else if (dy < 0) {
                candidateDir = 18;
            }
        }
        byte tile = -1;
        // Tile checks test the destination point. The jumping player is not stopped vertically by
        // blocking tiles.
        if ((candidateDir & 2) != 0) {
            if ((tile = StreamReader.tileAt(nextX, nextY)) > 3 && tile < 11) {
                if (this == player) {
                    if (this.actionId != 2 && this.actionId != 4) {
                        dy = 0;
                        this.prevExtraFlags |= 0x40;
                    }
                } else {
                    dy = 0;
                    this.prevExtraFlags |= 0x40;
                }
            }
        } else if ((candidateDir & 4) != 0) {
            if ((tile = StreamReader.tileAt(nextX, nextY)) > 3 && tile < 11 && (this != player || this.actionId != 2 && this.actionId != 4)) {
                dy = 0;
                this.prevExtraFlags |= 0x40;
            }
            // A fall (action 4) lands when the destination pixel row reaches lockY's row. The
            // player is snapped onto that row, and cycle 5 starts.
            if (this.actionId == 4 && this == player && nextY >> 8 >= this.lockY >> 8) {
                this.posY = this.lockY;
                dy = 0;
                player.cycle = 5;
                player.applyAction();
            }
        }
        if ((candidateDir & 8) != 0) {
            if ((tile = StreamReader.tileAt(nextX, nextY)) > 3 && tile < 11) {
                dx = 0;
                this.prevExtraFlags |= 0x40;
                if (this.actionId == 3 && this == player) {
                    this.animDone = true;
                }
            }
            // The left limit is minX. For the right limit a maxX of 0 means none, and maxX is
            // given in pixels, so it is shifted into fixed point.
            if (nextX < StreamReader.minX) {
                dx = 0;
                this.prevExtraFlags |= 0x40;
            }
        } else if ((candidateDir & 0x10) != 0) {
            if ((tile = StreamReader.tileAt(nextX, nextY)) > 3 && tile < 11) {
                dx = 0;
                this.prevExtraFlags |= 0x40;
                if (this.actionId == 3 && this == player) {
                    this.animDone = true;
                }
            }
            if (StreamReader.maxX != 0 && nextX >= StreamReader.maxX << 8) {
                dx = 0;
                this.prevExtraFlags |= 0x40;
            }
        }
        // while jumping the horizontal check uses the ground line the jump started from
        if (this == player && (this.actionId == 2 || this.actionId == 4)) {
            if ((candidateDir & 8) != 0) {
                this.tileHit = StreamReader.tileAt(nextX, this.lockY);
                if (this.tileHit > 3 && this.tileHit < 11) {
                    dx = 0;
                    this.prevExtraFlags |= 0x40;
                } else {
                    // A free tile on the ground line restores dx to velX, even if the check at the
                    // airborne height above had stopped it.
                    dx = this.velX;
                }
                if (nextX < StreamReader.minX) {
                    dx = 0;
                    this.prevExtraFlags |= 0x40;
                }
            } else if ((candidateDir & 0x10) != 0) {
                this.tileHit = StreamReader.tileAt(nextX, this.lockY);
                if (this.tileHit > 3 && this.tileHit < 11) {
                    dx = 0;
                    this.prevExtraFlags |= 0x40;
                } else {
                    dx = this.velX;
                }
                if (StreamReader.maxX != 0 && nextX >= StreamReader.maxX << 8) {
                    dx = 0;
                    this.prevExtraFlags |= 0x40;
                }
            }
        }
        // Position moves first and acceleration is added afterwards, so a new acceleration shows
        // from the next tick.
        this.posY += dy;
        this.posX += dx;
        this.velX += this.accelX;
        this.velY += this.accelY;
    }

    /**
     * Runs one tick for the actor unless flags bit 0x4000 is set; in that case only the exact
     * values 0x4002 and 0x4003 free it, and 0x4003 also marks the level object. actionTime and
     * frameTimer count up first, and no behavior runs while StreamReader.finished is set. Each
     * type branch runs its state machine, applies a pending cycle when flags bit 8 is set, and
     * calls think.
     */
    final void update() {
        if ((this.flags & 0x4000) == 0) {
            this.actionTime++;
            this.frameTimer++;
            if (!StreamReader.finished) {
                switch (this.type) {
                    case 0: {
                        int nearest = -1;
                        // The player scans the actor list for the actor nearest its x among the
                        // types not excluded here. target keeps its last value when no actor
                        // qualifies.
                        for (int ai = StreamReader.firstIndex; ai >= 0; ai = nextIndex) {
                            nextIndex = StreamReader.nextIndex[ai];
                            final Actor other = StreamReader.actors[ai];
                            if (other.type != 17 && other.type != 2 && other.type != 1 && other.type != 0 && other.type != 8
                                    && other.type != 9 && other.type != 11 && other.type != 10 && other.type != 12 && other.type != 14) {
                                if (nearest == -1 || Math.abs(player.posX - StreamReader.actors[nearest].posX) > Math.abs(player.posX - StreamReader.actors[ai].posX)) {
                                    nearest = ai;
                                }
                                hasTarget = true;
                                target = StreamReader.actors[nearest];
                            }
                        }
                        // In phase 40 the player skips input, its state machine and think, so it
                        // neither acts nor moves.
                        if (StreamReader.phase != 40) {
                            // Facing follows inputs 36 and 136 only outside attack, jump and hit
                            // actions.
                            if (this.actionId != 11 && this.actionId != 3 && this.actionId != 2 && this.actionId != 15
                                    && this.actionId != 0 && this.actionId != 6 && this.actionId != 7 && this.actionId != 9 && this.actionId != 10
                                    && this.actionId != 19 && this.actionId != 20) {
                                if (StreamReader.isHeld(36)) {
                                    this.flipX = true;
                                } else if (StreamReader.isHeld(136)) {
                                    this.flipX = false;
                                }
                            }
                            if (StreamReader.isHeld(65)) {
                                this.facingLeft = true;
                            } else if (StreamReader.isHeld(4098)) {
                                this.facingLeft = false;
                            }
                            switch (this.actionId) {
                                // -100 is not a table row. Idle sets it directly, the idle
                                // animation keeps playing, and the next input picks a double tap
                                // (cycle 13), a walk (1), an attack, a vertical walk (8) or a jump
                                // (2).
                                case -100:
                                    if (StreamReader.isPressed(12)) {
                                        // The double tap needs StreamReader.tickCount to still
                                        // equal the value saved on entry, and at most 3 held ticks
                                        // of input 160.
                                        if (this.lastTick == StreamReader.tickCount && this.tickCount <= 3) {
                                            this.cycle = 13;
                                            lastFacing = this.flipX;
                                            this.lastTick = -1;
                                            this.applyAction();
                                        }
                                    } else if (StreamReader.isHeld(12)) {
                                        this.cycle = 1;
                                        lastFacing = this.flipX;
                                        this.applyAction();
                                        this.lastTick = -1;
                                    }
                                    if (StreamReader.isPressed(1049088)) {
                                        if (this.inCutscene) {
                                            this.cycle = 23;
                                        } else {
                                            this.cycle = 0;
                                        }
                                        this.applyAction();
                                        this.lastTick = -1;
                                        break;
                                    }
                                    if (StreamReader.isHeld(3)) {
                                        this.cycle = 8;
                                        this.applyAction();
                                        this.lastTick = -1;
                                        break;
                                    }
                                    if (StreamReader.isHeld(160)) {
                                        this.cycle = 2;
                                        this.facingLeft = true;
                                        this.lockY = this.posY;
                                        this.applyAction();
                                        this.lastTick = -1;
                                        this.tickCount++;
                                        // Holding input 160 for more than 3 ticks in this window
                                        // starts the jump and then drops straight back to idle.
                                        if (this.tickCount > 3) {
                                            if (this.inCutscene) {
                                                this.cycle = 26;
                                            } else {
                                                this.cycle = 14;
                                            }
                                            this.applyAction();
                                            this.lastTick = -1;
                                        }
                                    }
                                    break;
                                // First combo hit. An attack press during it is buffered, and when
                                // its animation ends a buffered press leads to cycle 6; otherwise
                                // the player returns to idle.
                                case 0:
                                    if (StreamReader.isPressed(1048576)) {
                                        if (!this.attackQueued) {
                                            this.attackQueued = true;
                                        } else {
                                            this.attackQueued = true;
                                            this.thirdQueued = true;
                                        }
                                    }
                                    if (StreamReader.isPressed(1)) {
                                        this.upQueued = true;
                                    } else if (StreamReader.isPressed(4)) {
                                        if (this.flipX) {
                                            this.forwardQueued = true;
                                        }
                                    } else if (StreamReader.isPressed(8) && !this.flipX) {
                                        this.forwardQueued = true;
                                    }
                                    if (this.animDone) {
                                        if (!this.attackQueued) {
                                            this.attackQueued = false;
                                            this.thirdQueued = false;
                                            this.upQueued = false;
                                            this.cycle = 14;
                                        } else if (this.attackQueued) {
                                            this.cycle = 6;
                                        }
                                        this.applyAction();
                                    }
                                    break;
                                // Horizontal walk. An attack press leaves it for attack 0, or for
                                // strike 23 in the cutscene, and releasing input 12 returns to
                                // idle.
                                case 1:
                                    if (StreamReader.isPressed(1049088)) {
                                        if (this.inCutscene) {
                                            cutsceneSkip = true;
                                            this.cycle = 23;
                                        } else {
                                            this.cycle = 0;
                                        }
                                        this.applyAction();
                                        break;
                                    }
                                    if (!StreamReader.isHeld(12)) {
                                        if (this.inCutscene) {
                                            this.cycle = 26;
                                        } else {
                                            this.cycle = 14;
                                        }
                                        this.applyAction();
                                        break;
                                    }
                                    // Switching to the vertical walk consumes inputs 4 and 8 if
                                    // they are held.
                                    if (StreamReader.isHeld(3)) {
                                        this.cycle = 8;
                                        if (StreamReader.isHeld(4)) {
                                            StreamReader.consume(4);
                                        }
                                        if (StreamReader.isHeld(8)) {
                                            StreamReader.consume(8);
                                        }
                                        this.applyAction();
                                        break;
                                    }
                                    // Re-applying cycle 1 on a turn makes setAnim reload velX with
                                    // the sign of the new mirror.
                                    if (lastFacing != this.flipX) {
                                        this.cycle = 1;
                                        lastFacing = this.flipX;
                                        this.applyAction();
                                    }
                                    break;
                                // Rising part of the jump. Action 4 follows, and think lands it on
                                // lockY.
                                case 2:
                                    if (this.animDone) {
                                        this.cycle = 4;
                                        this.applyAction();
                                    }
                                    break;
                                // Picks its follow-up on every tick but applies it only when the
                                // animation ends: cycle 11 if an attack was pressed, otherwise
                                // idle.
                                case 3:
                                    if (StreamReader.isPressed(1049088) && !this.forwardQueued) {
                                        this.forwardQueued = true;
                                    }
                                    if (this.forwardQueued) {
                                        this.cycle = 11;
                                    } else if (this.inCutscene) {
                                        this.cycle = 26;
                                    } else {
                                        this.cycle = 14;
                                    }
                                    if (this.animDone) {
                                        this.applyAction();
                                    }
                                    break;
                                case 5:
                                    if (this.animDone) {
                                        if (this.inCutscene) {
                                            this.cycle = 26;
                                        } else {
                                            this.cycle = 14;
                                        }
                                        this.applyAction();
                                    }
                                    break;
                                // Second combo hit. Each new press replaces the queue, and at the
                                // end up leads to 15, forward to 11, a third attack to 7, and
                                // nothing to idle.
                                case 6:
                                    if (StreamReader.isPressed(1049088) && !this.thirdQueued) {
                                        this.attackQueued = false;
                                        this.thirdQueued = true;
                                        this.upQueued = false;
                                        this.forwardQueued = false;
                                    }
                                    if (StreamReader.isPressed(65) && this.attackQueued) {
                                        this.attackQueued = false;
                                        this.thirdQueued = false;
                                        this.upQueued = true;
                                        this.forwardQueued = false;
                                    }
                                    if (StreamReader.isPressed(4) && this.flipX && !this.forwardQueued) {
                                        this.forwardQueued = true;
                                        this.thirdQueued = false;
                                        this.upQueued = false;
                                    }
                                    if (StreamReader.isPressed(8) && !this.flipX && !this.forwardQueued) {
                                        this.forwardQueued = true;
                                        this.thirdQueued = false;
                                        this.upQueued = false;
                                    }
                                    if (this.animDone) {
                                        if (!this.thirdQueued && !this.upQueued && !this.forwardQueued) {
                                            this.attackQueued = false;
                                            this.thirdQueued = false;
                                            this.upQueued = false;
                                            this.cycle = 14;
                                        } else if (this.upQueued) {
                                            this.cycle = 15;
                                        } else if (this.forwardQueued) {
                                            this.cycle = 11;
                                        } else if (this.thirdQueued) {
                                            this.cycle = 7;
                                        }
                                        this.applyAction();
                                    }
                                    break;
                                case 7:
                                    this.attackQueued = false;
                                    this.thirdQueued = false;
                                    this.upQueued = false;
                                    this.forwardQueued = false;
                                    if (this.animDone) {
                                        this.cycle = 14;
                                        this.applyAction();
                                    }
                                    break;
                                // Vertical walk, the mirror of the horizontal walk. Holding input
                                // 12 switches back to cycle 1 and consumes inputs 1 and 2.
                                case 8:
                                    if (StreamReader.isPressed(1049088)) {
                                        if (this.inCutscene) {
                                            cutsceneSkip = true;
                                            this.cycle = 23;
                                        } else {
                                            this.cycle = 0;
                                        }
                                        this.applyAction();
                                        break;
                                    }
                                    if (!StreamReader.isHeld(3)) {
                                        if (this.inCutscene) {
                                            this.cycle = 26;
                                        } else {
                                            this.cycle = 14;
                                        }
                                        this.applyAction();
                                        break;
                                    }
                                    if (StreamReader.isHeld(12)) {
                                        if (StreamReader.isHeld(1)) {
                                            StreamReader.consume(1);
                                        }
                                        if (StreamReader.isHeld(2)) {
                                            StreamReader.consume(2);
                                        }
                                        this.cycle = 1;
                                        this.applyAction();
                                    }
                                    break;
                                // Hit reactions subtract damage once, when their animation ends,
                                // and only while health is not negative.
                                case 9:
                                    if (this.animDone) {
                                        flagA = false;
                                        if (health >= 0) {
                                            health -= damage;
                                        }
                                        if (this.inCutscene) {
                                            this.cycle = 26;
                                        } else {
                                            this.cycle = 14;
                                        }
                                        this.applyAction();
                                    }
                                    break;
                                case 10:
                                    if (this.animDone) {
                                        flagB = false;
                                        if (health >= 0) {
                                            health -= damage;
                                        }
                                        if (this.inCutscene) {
                                            this.cycle = 26;
                                        } else {
                                            this.cycle = 14;
                                        }
                                        this.applyAction();
                                    }
                                    break;
                                case 11:
                                    if (this.animDone) {
                                        this.forwardQueued = false;
                                        flagG = false;
                                        if (this.inCutscene) {
                                            this.cycle = 26;
                                        } else {
                                            this.cycle = 14;
                                        }
                                        this.applyAction();
                                    }
                                    break;
                                case 12:
                                    if (this.animDone) {
                                        this.cycle = 2;
                                        this.applyAction();
                                    }
                                    break;
                                case 13:
                                    if (StreamReader.isPressed(1049088) && !this.forwardQueued) {
                                        this.forwardQueued = true;
                                    }
                                    if (this.animDone) {
                                        this.cycle = 3;
                                        this.applyAction();
                                    }
                                    break;
                                // Idle clears every attack flag, so a hit that lands later needs a
                                // fresh attack to set them again.
                                case 14:
                                    flagD = false;
                                    flagE = false;
                                    flagF = false;
                                    flagH = false;
                                    flagK = false;
                                    flagG = false;
                                    flagJ = false;
                                    flagI = false;
                                    flagA = false;
                                    flagB = false;
                                    flagC = false;
                                    // After 24 ticks in idle, resetRequested is raised and the
                                    // count starts again.
                                    if (this.actionTime >= 24) {
                                        resetRequested = true;
                                        this.actionTime = 0;
                                    }
                                    // A pending boss call spawns a helper actor (type 0, animation
                                    // 21) on target, enters the cutscene and plays cycle 22, which
                                    // leads to cutscene idle 26.
                                    if (bossCall) {
                                        if (hasTarget) {
                                            spawn(0, 21, target.posX, target.posY, false);
                                            hasTarget = false;
                                        }
                                        cutscene = true;
                                        this.inCutscene = true;
                                        this.cycle = 22;
                                        this.applyAction();
                                        resetRequested = false;
                                    }
                                    // Pressing input 12 enters the -100 window instead of acting
                                    // at once.
                                    if (StreamReader.isPressed(12)) {
                                        this.actionId = -100;
                                        this.lastTick = StreamReader.tickCount;
                                        this.tickCount = 0;
                                        break;
                                    }
                                    if (StreamReader.isPressed(1049088)) {
                                        if (this.inCutscene) {
                                            cutsceneSkip = true;
                                            this.cycle = 23;
                                        } else {
                                            this.cycle = 0;
                                        }
                                        this.applyAction();
                                        resetRequested = false;
                                    } else if (StreamReader.isHeld(3)) {
                                        this.cycle = 8;
                                        this.applyAction();
                                        resetRequested = false;
                                    } else if (StreamReader.isPressed(160)) {
                                        this.cycle = 12;
                                        this.facingLeft = true;
                                        this.lockY = this.posY;
                                        this.applyAction();
                                        resetRequested = false;
                                    }
                                    // Death is checked after the inputs, so it overrides any
                                    // action chosen on this tick.
                                    if (health <= 0) {
                                        this.cycle = 18;
                                        this.applyAction();
                                        resetRequested = false;
                                    }
                                    this.attackQueued = false;
                                    this.thirdQueued = false;
                                    this.upQueued = false;
                                    this.forwardQueued = false;
                                    this.followUp = false;
                                    break;
                                // Up attack. An attack press during it chains into 16 when it
                                // ends; otherwise it ends with 27.
                                case 15:
                                    if (StreamReader.isPressed(1049088)) {
                                        this.followUp = true;
                                    }
                                    if (StreamReader.isPressed(1)) {
                                        this.holdX = true;
                                    }
                                    if (this.animDone) {
                                        this.upQueued = false;
                                        if (this.followUp) {
                                            flagH = false;
                                            this.cycle = 16;
                                        } else {
                                            this.cycle = 27;
                                        }
                                        this.applyAction();
                                    }
                                    break;
                                case 16:
                                    if (this.animDone) {
                                        flagF = false;
                                        this.cycle = 14;
                                        this.applyAction();
                                    }
                                    break;
                                case 17:
                                    if (this.animDone) {
                                        this.followUp = false;
                                        this.cycle = 16;
                                        this.applyAction();
                                    }
                                    break;
                                // Death. When its animation ends, StreamReader.delay(60) runs, the
                                // current stage is loaded again, and the state is set to 7.
                                case 18:
                                    if (this.animDone) {
                                        StreamReader.delay(60);
                                        StreamReader.loadStage(StreamReader.stage, false);
                                        StreamReader.setState(7);
                                    }
                                    break;
                                case 19:
                                    if (this.animDone) {
                                        flagC = false;
                                        if (health >= 0) {
                                            health -= damage;
                                        }
                                        this.cycle = 20;
                                        this.applyAction();
                                    }
                                    break;
                                case 20:
                                    if (this.animDone) {
                                        if (this.inCutscene) {
                                            this.cycle = 26;
                                            this.applyAction();
                                            break;
                                        }
                                        this.cycle = 14;
                                        this.applyAction();
                                    }
                                    break;
                                // Helper actor from the boss call. It sits on target, 2
                                // fixed-point units (under a pixel) lower, until cutscene goes
                                // false, and then clears cutsceneSkip and frees itself.
                                case 21:
                                    if (cutscene) {
                                        this.posX = target.posX;
                                        this.posY = target.posY + 2;
                                        break;
                                    }
                                    cutsceneSkip = false;
                                    StreamReader.deactivate(this.slot);
                                    break;
                                case 22:
                                    if (this.animDone) {
                                        this.cycle = 26;
                                        this.applyAction();
                                    }
                                    break;
                                // Cutscene strike. It faces against target's mirror, and every
                                // third completed strike plays 25 before the player returns to
                                // cutscene idle 26.
                                case 23:
                                    if (target.flipX) {
                                        this.flipX = false;
                                    } else {
                                        this.flipX = true;
                                    }
                                    if (this.animDone) {
                                        this.cycleCounter++;
                                        if (this.cycleCounter >= 3) {
                                            this.cycle = 25;
                                        } else {
                                            this.cycle = 26;
                                        }
                                        this.applyAction();
                                    }
                                    break;
                                case 24:
                                    if (this.animDone) {
                                        this.cycle = 14;
                                        this.applyAction();
                                    }
                                    break;
                                case 25:
                                    if (this.animDone) {
                                        this.cycleCounter = 0;
                                        this.cycle = 26;
                                        this.applyAction();
                                    }
                                    break;
                                // Cutscene idle, like idle 14 but without the reset timer. When
                                // bossCall drops, the cutscene ends through cycle 24, which
                                // returns to idle; once outside the cutscene, the cycle held in
                                // cycle is re-applied on every tick this branch runs.
                                case 26:
                                    if (StreamReader.isPressed(1049088)) {
                                        if (this.inCutscene) {
                                            cutsceneSkip = true;
                                            this.cycle = 23;
                                        }
                                        this.applyAction();
                                    }
                                    if (!bossCall) {
                                        if (this.inCutscene) {
                                            cutscene = false;
                                            this.inCutscene = false;
                                            this.cycle = 24;
                                        }
                                        this.applyAction();
                                    }
                                    if (StreamReader.isPressed(12)) {
                                        this.actionId = -100;
                                        this.lastTick = StreamReader.tickCount;
                                        this.tickCount = 0;
                                        break;
                                    }
                                    if (StreamReader.isHeld(3)) {
                                        this.cycle = 8;
                                        this.applyAction();
                                    }
                                    if (StreamReader.isPressed(160)) {
                                        this.cycle = 12;
                                        this.facingLeft = true;
                                        this.lockY = this.posY;
                                        this.applyAction();
                                    }
                                    if (health <= 0) {
                                        this.cycle = 18;
                                        this.applyAction();
                                    }
                                    this.attackQueued = false;
                                    this.thirdQueued = false;
                                    this.upQueued = false;
                                    this.forwardQueued = false;
                                    this.followUp = false;
                                    flagA = false;
                                    flagB = false;
                                    flagC = false;
                                    break;
                                case 27:
                                    if (this.animDone) {
                                        if (this.inCutscene) {
                                            this.cycle = 26;
                                        } else {
                                            this.cycle = 14;
                                        }
                                        this.applyAction();
                                    }
                                    break;
                                default:
                                    break;
                            }
                            // Flag 8 comes from init, so the first update applies the starting
                            // cycle that init chose.
                            if ((this.flags & 8) != 0) {
                                this.clearFlag8(8);
                                this.applyAction();
                            }
                            this.think();
                        }
                        return;
                    }
                    // Type 1 only applies its starting cycle, and not while paused. It never runs
                    // think, so it does not move.
                    case 1: {
                        if (!StreamReader.paused && (this.flags & 8) != 0) {
                            this.clearFlag8(8);
                            this.applyAction();
                        }
                        return;
                    }
                    // For the listed animations, type 2 blocks other actor types. When their body
                    // boxes overlap horizontally and their bottoms are within 5 pixels, both undo
                    // their last step on the axis they move along and lose that velocity.
                    case 2: {
                        if (!StreamReader.paused) {
                            if (this.animId == 8 || this.animId == 3 || this.animId == 5 || this.animId == 6 || this.animId == 7 || this.animId == 4
                                    || this.animId == 9 || this.animId == 11 || this.animId == 12 || this.animId == 10) {
                                int ai = StreamReader.firstIndex;
                                probeA = this.getBounds(0, probeA);
                                for (; ai >= 0; ai = nextIndex) {
                                    nextIndex = StreamReader.nextIndex[ai];
                                    final Actor other = StreamReader.actors[ai];
                                    if (other.type != this.type && (probeB = other.getBounds(0, probeB))[0] < probeA[2]
                                            && probeB[3] - 5 < probeA[3] && probeB[2] > probeA[0] && probeB[3] > probeA[3] - 5) {
                                        if (other.velX == 0 && this.velX == 0) {
                                            other.posY -= other.velY;
                                            this.posY -= this.velY;
                                            other.velY = 0;
                                            this.velY = 0;
                                        } else {
                                            other.posX -= other.velX;
                                            this.posX -= this.velX;
                                            other.velX = 0;
                                            this.velX = 0;
                                        }
                                    }
                                }
                            }
                            switch (this.actionId) {
                                // Once more than 120 pixels (30720) left of the player, the object
                                // marks its level entry with 0x400 and 0x20.
                                case 0:
                                    if (this.posX < player.posX - 30720) {
                                        StreamReader.flags[this.index] |= 0x400;
                                        StreamReader.flags[this.index] |= 0x20;
                                    }
                                    break;
                                case 1:
                                    if (this.animDone) {
                                        this.cycle = 2;
                                        this.applyAction();
                                    }
                                    break;
                                // Actions 1 and 2 alternate, with 2 lasting 12 ticks.
                                case 2:
                                    if (this.actionTime >= 12) {
                                        this.actionTime = 0;
                                        this.cycle = 1;
                                        this.applyAction();
                                    }
                                    break;
                                case 11:
                                    if (this.animDone) {
                                        this.cycle = 12;
                                        this.applyAction();
                                    }
                                    break;
                                // After 12 ticks the object marks its level entry and drops a
                                // pickup. actionTime is zeroed and the action stays 12, so this
                                // repeats every 12 ticks.
                                case 12:
                                    if (this.actionTime >= 12) {
                                        this.actionTime = 0;
                                        StreamReader.flags[this.index] |= 0x400;
                                        StreamReader.flags[this.index] |= 0x20;
                                        this.spawnChild(8, 0, false, 0, 0, 0);
                                    }
                                    break;
                                // Actions 16 and 19 alternate, 16 waiting for its animation and 19
                                // for 12 ticks. 17 leads through 18 into the same loop.
                                case 16:
                                    if (this.animDone) {
                                        this.cycle = 19;
                                        this.applyAction();
                                    }
                                    break;
                                case 17:
                                    if (this.actionTime >= 12) {
                                        this.cycle = 18;
                                        this.applyAction();
                                    }
                                    break;
                                case 18:
                                    if (this.animDone) {
                                        this.cycle = 19;
                                        this.applyAction();
                                    }
                                    break;
                                case 19:
                                    if (this.actionTime >= 12) {
                                        this.cycle = 16;
                                        this.applyAction();
                                    }
                                    break;
                                default:
                                    break;
                            }
                            if ((this.flags & 8) != 0) {
                                this.clearFlag8(8);
                                this.applyAction();
                            }
                            this.think();
                        }
                        return;
                    }
                    // Type-3 enemy. Idle 8 (or 9 once enraged) picks a walk toward the player
                    // after more than 8 ticks and attacks when lined up. Each cycle equals its
                    // action and animation number, because typeTable3 maps every row to itself.
                    case 3: {
                        final int xDiff = Math.abs(player.posX - this.posX);
                        final int yDiff = Math.abs(player.posY - this.posY);
                        final int rnd = StreamReader.random(0, 10);
                        if (!StreamReader.paused) {
                            if (this.actionId != 18 && this.actionId != 10 && this.actionId != 11 && this.actionId != 5 && this.actionId != 7) {
                                if (player.posX - this.posX >= 0) {
                                    this.flipX = false;
                                } else {
                                    this.flipX = true;
                                }
                            }
                            // When the player has no health left, the enemy goes back to its idle.
                            if (health <= 0 && this.hp3 >= 0) {
                                if (this.enraged) {
                                    this.cycle = 9;
                                } else {
                                    this.cycle = 8;
                                }
                                this.applyAction();
                            }
                            switch (this.actionId) {
                                // Horizontal walk (0, or 2 when enraged). Without chasing it ends
                                // within 40 pixels of the player; after an attack it ends within
                                // 40 pixels of a 100-pixel gap, so 60 to 140 pixels. It also ends
                                // after 24 ticks.
                                case 0:
                                    if (this.chasing) {
                                        if (Math.abs(xDiff - 25600 >> 8) > 40 && this.actionTime <= 24) {
                                            break;
                                        }
                                        this.actionTime = 0;
                                        this.chasing = false;
                                        this.cycle = 8;
                                        this.applyAction();
                                        break;
                                    }
                                    if (Math.abs(xDiff >> 8) > 40 && this.actionTime <= 24) {
                                        break;
                                    }
                                    this.actionTime = 0;
                                    this.cycle = 8;
                                    this.applyAction();
                                    break;
                                case 1:
                                    if (this.chasing) {
                                        // The vertical walk aims at a 40 pixel gap (10240) with 5
                                        // pixels of slack.
                                        if (Math.abs(yDiff - 10240 >> 8) > 5 && this.actionTime <= 24) {
                                            break;
                                        }
                                        this.actionTime = 0;
                                        this.chasing = false;
                                        this.cycle = 8;
                                        this.applyAction();
                                        break;
                                    }
                                    // Without chasing, the vertical walk ends once the rows are
                                    // within 5 pixels.
                                    if (Math.abs(yDiff >> 8) > 5 && this.actionTime <= 24) {
                                        break;
                                    }
                                    this.actionTime = 0;
                                    this.cycle = 8;
                                    this.applyAction();
                                    break;
                                case 2:
                                    if (this.chasing) {
                                        if (Math.abs(xDiff - 25600 >> 8) > 40 && this.actionTime <= 24) {
                                            break;
                                        }
                                        this.actionTime = 0;
                                        this.chasing = false;
                                        this.cycle = 9;
                                        this.applyAction();
                                        break;
                                    }
                                    if (Math.abs(xDiff >> 8) > 40 && this.actionTime <= 24) {
                                        break;
                                    }
                                    this.actionTime = 0;
                                    this.cycle = 9;
                                    this.applyAction();
                                    break;
                                case 3:
                                    if (this.chasing) {
                                        if (Math.abs(yDiff - 10240 >> 8) > 5 && this.actionTime <= 24) {
                                            break;
                                        }
                                        this.actionTime = 0;
                                        this.chasing = false;
                                        this.cycle = 9;
                                        this.applyAction();
                                        break;
                                    }
                                    if (Math.abs(yDiff >> 8) > 5 && this.actionTime <= 24) {
                                        break;
                                    }
                                    this.actionTime = 0;
                                    this.cycle = 9;
                                    this.applyAction();
                                    break;
                                // Attack 4 chains into 5, and attack 6 into 7. When those end, the
                                // enemy sets chasing and backs off with a walk, horizontal when
                                // rnd is above 5.
                                case 4:
                                    if (this.animDone) {
                                        this.lapCount++;
                                        this.chasing = true;
                                        this.cycle = 5;
                                        this.applyAction();
                                    }
                                    break;
                                case 5:
                                case 10:
                                    if (this.animDone) {
                                        this.lapCount++;
                                        this.chasing = true;
                                        if (rnd > 5) {
                                            this.cycle = 0;
                                        } else {
                                            this.cycle = 1;
                                        }
                                        this.applyAction();
                                    }
                                    break;
                                case 6:
                                    if (this.animDone) {
                                        this.lapCount++;
                                        this.chasing = true;
                                        this.cycle = 7;
                                        this.applyAction();
                                    }
                                    break;
                                case 7:
                                case 11:
                                case 13:
                                    if (this.animDone) {
                                        this.lapCount++;
                                        this.chasing = true;
                                        if (rnd > 5) {
                                            this.cycle = 2;
                                        } else {
                                            this.cycle = 3;
                                        }
                                        this.applyAction();
                                    }
                                    break;
                                // Enrages through action 12 when hit points are at most half of
                                // maxHp. With maxHp 120, 60 qualifies because 60 << 1 is 120.
                                case 8:
                                    if (this.hp3 << 1 <= this.maxHp) {
                                        this.enraged = true;
                                        this.cycle = 12;
                                        this.applyAction();
                                    }
                                    // With rnd of 5 or more it may only walk sideways, and only
                                    // when more than 40 pixels away. A lower rnd allows only a
                                    // vertical walk, when more than 5 pixels off. Walks set
                                    // moveDir and facingLeft for think.
                                    if (this.actionTime > 8) {
                                        this.actionTime = 0;
                                        if (rnd >= 5) {
                                            if (player.posX - this.posX >> 8 <= -40) {
                                                this.facingLeft = false;
                                                moveDir = 8;
                                                this.cycle = 0;
                                                this.applyAction();
                                            } else if (player.posX - this.posX >> 8 >= 40) {
                                                this.facingLeft = false;
                                                moveDir = 16;
                                                this.cycle = 0;
                                                this.applyAction();
                                            }
                                        } else if (player.posY - this.posY >> 8 <= -5) {
                                            this.facingLeft = true;
                                            moveDir = 2;
                                            this.cycle = 1;
                                            this.applyAction();
                                        } else if (player.posY - this.posY >> 8 >= 5) {
                                            this.facingLeft = false;
                                            moveDir = 4;
                                            this.cycle = 1;
                                            this.applyAction();
                                        }
                                        // When lined up within 5 pixels and not chasing, contact
                                        // range (40 pixels) starts attack 4. After 5 laps, 41 to
                                        // 80 pixels gives special 10, since the distance minus 30
                                        // must be within 50. applyAction runs even if neither
                                        // branch chose, repeating the last cycle.
                                        if (Math.abs(yDiff >> 8) <= 5 && !this.chasing) {
                                            if (Math.abs(xDiff >> 8) <= 40) {
                                                this.cycle = 4;
                                            } else if (this.lapCount >= 5 && Math.abs(xDiff - 7680 >> 8) <= 50) {
                                                this.lapCount = 0;
                                                this.cycle = 10;
                                            }
                                            this.applyAction();
                                        }
                                    }
                                    break;
                                // Enraged idle. It dies at 0 hit points; otherwise it behaves like
                                // idle 8, with attack 6 and specials 13 (41 to 150 pixels) and 11
                                // (41 to 80 pixels). 11 wins when both fit.
                                case 9:
                                    if (this.hp3 <= 0) {
                                        this.hp3 = 0;
                                        this.cycle = 18;
                                        this.applyAction();
                                    }
                                    if (this.actionTime > 8) {
                                        this.actionTime = 0;
                                        if (rnd >= 5) {
                                            if (player.posX - this.posX >> 8 <= -40) {
                                                this.facingLeft = false;
                                                moveDir = 8;
                                                this.cycle = 2;
                                                this.applyAction();
                                            } else if (player.posX - this.posX >> 8 >= 40) {
                                                this.facingLeft = false;
                                                moveDir = 16;
                                                this.cycle = 2;
                                                this.applyAction();
                                            }
                                        } else if (player.posY - this.posY >> 8 <= -5) {
                                            this.facingLeft = true;
                                            moveDir = 2;
                                            this.cycle = 3;
                                            this.applyAction();
                                        } else if (player.posY - this.posY >> 8 >= 5) {
                                            this.facingLeft = false;
                                            moveDir = 4;
                                            this.cycle = 3;
                                            this.applyAction();
                                        }
                                        if (Math.abs(yDiff >> 8) <= 5 && !this.chasing) {
                                            if (Math.abs(xDiff >> 8) <= 40) {
                                                this.cycle = 6;
                                            } else {
                                                if (this.lapCount >= 5 && Math.abs(xDiff - 12800 >> 8) <= 100) {
                                                    this.lapCount = 0;
                                                    this.cycle = 13;
                                                }
                                                if (this.lapCount >= 5 && Math.abs(xDiff - 7680 >> 8) <= 50) {
                                                    this.lapCount = 0;
                                                    this.cycle = 11;
                                                }
                                            }
                                            this.applyAction();
                                        }
                                    }
                                    break;
                                // Reaction chains end in idle 8 for normal cycles and idle 9 for
                                // enraged ones. Normal 21 goes through 26 and 30 to 8, and enraged
                                // 22 goes through 25 and 29 to 9.
                                case 12:
                                case 28:
                                case 29:
                                    if (this.animDone) {
                                        this.cycle = 9;
                                        this.applyAction();
                                    }
                                    break;
                                case 14:
                                case 15:
                                case 16:
                                case 17:
                                    if (this.animDone) {
                                        if (this.enraged) {
                                            this.cycle = 9;
                                        } else {
                                            this.cycle = 8;
                                        }
                                        this.applyAction();
                                    }
                                    break;
                                // Death marks the level entry, adds score, counts the kill and
                                // lowers spawnCount. With a drop it also spawns a pickup and
                                // grants the reward last collected. Example: health 900, maxHealth
                                // 1000 and bonusHeal 200 sum to 1100, which is clamped to 1000.
                                case 18:
                                    if (this.animDone) {
                                        StreamReader.flags[this.index] |= 0x400;
                                        StreamReader.flags[this.index] |= 0x20;
                                        score += this.score3;
                                        kills++;
                                        spawnCount--;
                                        if (this.drop3 != 0) {
                                            this.spawnChild(8, 0, false, 0, 0, 0);
                                            score += bonusScore;
                                            if (health < maxHealth && (health += bonusHeal) >= maxHealth) {
                                                health = maxHealth;
                                            }
                                        }
                                    }
                                    break;
                                case 19:
                                case 26:
                                    if (this.animDone) {
                                        this.cycle = 30;
                                        this.applyAction();
                                    }
                                    break;
                                case 20:
                                case 25:
                                    if (this.animDone) {
                                        this.cycle = 29;
                                        this.applyAction();
                                    }
                                    break;
                                case 21:
                                case 23:
                                    if (this.animDone) {
                                        this.cycle = 26;
                                        this.applyAction();
                                    }
                                    break;
                                case 22:
                                case 24:
                                    if (this.animDone) {
                                        this.cycle = 25;
                                        this.applyAction();
                                    }
                                    break;
                                case 27:
                                case 30:
                                    if (this.animDone) {
                                        this.cycle = 8;
                                        this.applyAction();
                                    }
                                    break;
                                default:
                                    break;
                            }
                            if ((this.flags & 8) != 0) {
                                this.clearFlag8(8);
                                this.applyAction();
                            }
                            this.think();
                        }
                        return;
                    }
                    // Type-4 enemy. Idle 11 walks toward the player every 8 ticks and attacks with
                    // 0 within 30 pixels sideways and 5 vertically. After attacking it walks away
                    // to a gap before it may attack again.
                    case 4: {
                        if (!StreamReader.paused) {
                            if (this.actionId != 8 && this.actionId != 12 && this.actionId != 14) {
                                if (player.posX - this.posX >= 0) {
                                    this.flipX = false;
                                } else {
                                    this.flipX = true;
                                }
                            }
                            final int rnd = StreamReader.random(0, 10);
                            switch (this.actionId) {
                                // When the attack ends, waitX is set, and rnd of 5 or more picks
                                // the horizontal walk 9; lower values pick the vertical walk 10.
                                case 0:
                                    if (this.animDone) {
                                        this.waitX = true;
                                        if (rnd >= 5) {
                                            if (this.flipX) {
                                                this.flipX = false;
                                            }
                                        } else if (this.flipX) {
                                            this.flipX = true;
                                        }
                                        if (rnd >= 5) {
                                            this.cycle = 9;
                                        } else {
                                            this.cycle = 10;
                                        }
                                        this.applyAction();
                                    }
                                    break;
                                case 1:
                                case 13:
                                    if (this.animDone) {
                                        this.cycle = 14;
                                        this.applyAction();
                                    }
                                    break;
                                case 2:
                                case 3:
                                case 6:
                                case 7:
                                case 14:
                                    if (this.animDone) {
                                        this.cycle = 11;
                                        this.applyAction();
                                    }
                                    break;
                                case 4:
                                case 5:
                                    if (this.animDone) {
                                        this.cycle = 1;
                                        this.applyAction();
                                    }
                                    break;
                                case 8:
                                    if (this.animDone) {
                                        StreamReader.flags[this.index] |= 0x400;
                                        StreamReader.flags[this.index] |= 0x20;
                                        score += this.score4;
                                        kills++;
                                        if (this.drop4 != 0) {
                                            this.spawnChild(8, 0, false, 0, 0, 0);
                                            score += bonusScore;
                                            if (health < maxHealth && (health += bonusHeal) >= maxHealth) {
                                                health = maxHealth;
                                            }
                                        }
                                        spawnCount--;
                                    }
                                    break;
                                // Horizontal walk. With waitX it ends within 30 pixels of a
                                // 100-pixel gap or after 18 ticks; otherwise it ends within 30
                                // pixels of the player.
                                case 9:
                                    if (this.waitX) {
                                        if (Math.abs(Math.abs(player.posX - this.posX) - 25600 >> 8) > 30 && this.actionTime <= 18) {
                                            break;
                                        }
                                        this.actionTime = 0;
                                        this.waitX = false;
                                        this.cycle = 11;
                                        this.applyAction();
                                        break;
                                    }
                                    if (Math.abs(player.posX - this.posX >> 8) <= 30) {
                                        this.actionTime = 0;
                                        this.cycle = 11;
                                        this.applyAction();
                                    }
                                    break;
                                // Vertical walk. With waitX it ends within 30 pixels of a 40-pixel
                                // gap or after 18 ticks; otherwise it ends when the rows are
                                // within 5 pixels.
                                case 10:
                                    if (this.waitX) {
                                        if (Math.abs(Math.abs(player.posY - this.posY) - 10240 >> 8) > 30 && this.actionTime <= 18) {
                                            break;
                                        }
                                        this.actionTime = 0;
                                        this.waitX = false;
                                        this.cycle = 11;
                                        this.applyAction();
                                        break;
                                    }
                                    if (Math.abs(player.posY - this.posY >> 8) <= 5) {
                                        this.actionTime = 0;
                                        this.cycle = 11;
                                        this.applyAction();
                                    }
                                    break;
                                // Idle. Every 8 ticks, rnd above 5 allows a sideways walk beyond
                                // 30 pixels, and lower values a vertical walk beyond 5 pixels.
                                // Negative hit points lead to action 12.
                                case 11:
                                    if (this.actionTime >= 8) {
                                        this.actionTime = 0;
                                        if (rnd > 5) {
                                            if (player.posX - this.posX >> 8 <= -30) {
                                                this.facingLeft = false;
                                                moveDir = 8;
                                                this.cycle = 9;
                                                this.applyAction();
                                            } else if (player.posX - this.posX >> 8 >= 30) {
                                                this.facingLeft = false;
                                                moveDir = 16;
                                                this.cycle = 9;
                                                this.applyAction();
                                            }
                                        } else if (player.posY - this.posY >> 8 <= -5) {
                                            this.facingLeft = true;
                                            moveDir = 2;
                                            this.cycle = 10;
                                            this.applyAction();
                                        } else if (player.posY - this.posY >> 8 >= 5) {
                                            this.facingLeft = false;
                                            moveDir = 4;
                                            this.cycle = 10;
                                            this.applyAction();
                                        }
                                    }
                                    if (Math.abs(player.posX - this.posX >> 8) <= 30 && Math.abs(player.posY - this.posY >> 8) <= 5
                                            && !this.waitX) {
                                        this.cycle = 0;
                                        this.applyAction();
                                    }
                                    if (this.hp4 < 0) {
                                        this.cycle = 12;
                                        this.applyAction();
                                    }
                                    break;
                                // The next cycle is chosen on every tick but applied when the
                                // animation ends: death 8 at 0 hit points or below, otherwise 14.
                                case 12:
                                    if (this.hp4 > 0) {
                                        this.cycle = 14;
                                    } else {
                                        this.cycle = 8;
                                    }
                                    if (this.animDone) {
                                        this.applyAction();
                                    }
                                    break;
                                default:
                                    break;
                            }
                            if ((this.flags & 8) != 0) {
                                this.clearFlag8(8);
                                this.applyAction();
                            }
                            this.stepCount++;
                            this.think();
                        }
                        return;
                    }
                    // Type-5 enemy. Idle 2 acts every 4 ticks, wind-up 6 chooses between two
                    // attacks by remaining hit points, and after attacking the enemy walks away to
                    // a gap.
                    case 5: {
                        if (!StreamReader.paused) {
                            if (this.actionId != 9 && this.actionId != 7 && this.actionId != 5) {
                                if (player.posX - this.posX >= 0) {
                                    this.flipX = false;
                                } else {
                                    this.flipX = true;
                                }
                            }
                            // When the player is out of health, the enemy returns to idle at the
                            // end of its current animation.
                            if (health <= 0 && this.hp5 >= 0 && this.animDone) {
                                this.cycle = 2;
                                this.applyAction();
                            }
                            if (this.hp5 < 0) {
                                this.hp5 = 0;
                                this.cycle = 9;
                                this.applyAction();
                            }
                            final int rnd = StreamReader.random(0, 10);
                            switch (this.actionId) {
                                // Horizontal walk. With waitY it ends within 40 pixels of a
                                // 150-pixel gap (38400) or after 24 ticks; otherwise it ends
                                // within 30 pixels.
                                case 0:
                                    if (this.waitY) {
                                        if (Math.abs(Math.abs(player.posX - this.posX) - 38400 >> 8) > 40 && this.actionTime <= 24) {
                                            break;
                                        }
                                        this.actionTime = 0;
                                        this.waitX = false;
                                        this.cycle = 2;
                                        this.applyAction();
                                        break;
                                    }
                                    if (Math.abs(player.posX - this.posX >> 8) <= 30) {
                                        this.actionTime = 0;
                                        this.cycle = 2;
                                        this.applyAction();
                                    }
                                    break;
                                // Vertical walk. With waitY it ends within 40 pixels of an
                                // 80-pixel gap (20480) or after 18 ticks; otherwise it ends when
                                // the rows are within 5 pixels.
                                case 1:
                                    if (this.waitY) {
                                        if (Math.abs(Math.abs(player.posY - this.posY) - 20480 >> 8) > 40 && this.actionTime <= 18) {
                                            break;
                                        }
                                        this.actionTime = 0;
                                        this.waitX = false;
                                        this.cycle = 2;
                                        this.applyAction();
                                        break;
                                    }
                                    if (Math.abs(player.posY - this.posY >> 8) <= 5) {
                                        this.actionTime = 0;
                                        this.cycle = 2;
                                        this.applyAction();
                                    }
                                    break;
                                // Idle. After 4 ticks it clears waitY and may start a walk,
                                // sideways beyond 40 pixels when rnd is above 5, otherwise
                                // vertically beyond 5 pixels. When lined up within 40 and 5 pixels
                                // it winds up with 6.
                                case 2:
                                    if (this.actionTime >= 4) {
                                        this.waitY = false;
                                        this.actionTime = 0;
                                        if (rnd > 5) {
                                            if (player.posX - this.posX >> 8 <= -40) {
                                                this.facingLeft = false;
                                                moveDir = 8;
                                                this.cycle = 0;
                                                this.applyAction();
                                            } else if (player.posX - this.posX >> 8 >= 40) {
                                                this.facingLeft = false;
                                                moveDir = 16;
                                                this.cycle = 0;
                                                this.applyAction();
                                            }
                                        } else if (player.posY - this.posY >> 8 <= -5) {
                                            this.facingLeft = true;
                                            moveDir = 2;
                                            this.cycle = 1;
                                            this.applyAction();
                                        } else if (player.posY - this.posY >> 8 >= 5) {
                                            this.facingLeft = false;
                                            moveDir = 4;
                                            this.cycle = 1;
                                            this.applyAction();
                                        }
                                    }
                                    if (Math.abs(player.posX - this.posX >> 8) <= 40 && Math.abs(player.posY - this.posY >> 8) <= 5
                                            && !this.waitX) {
                                        this.cycle = 6;
                                        this.applyAction();
                                    }
                                    if (this.hp5 < 0) {
                                        this.hp5 = 0;
                                        this.cycle = 9;
                                        this.applyAction();
                                    }
                                    break;
                                case 3:
                                    if (this.animDone) {
                                        this.cycle = 4;
                                        this.applyAction();
                                    }
                                    break;
                                case 4:
                                case 5:
                                    if (this.animDone) {
                                        this.waitY = true;
                                        this.cycle = 7;
                                        this.applyAction();
                                    }
                                    break;
                                // After more than 8 ticks, the enemy uses attack 3 (then 4) when
                                // hit points are below four tenths of bossHp, and attack 5
                                // otherwise. bossHp 500 gives a threshold of 50 << 2 = 200.
                                case 6:
                                    if (this.actionTime > 8) {
                                        if (this.hp5 < bossHp / 10 << 2) {
                                            this.cycle = 3;
                                        } else {
                                            this.cycle = 5;
                                        }
                                        this.applyAction();
                                    }
                                    break;
                                // Both attacks end in 7, which starts a walk chosen by rnd.
                                case 7:
                                    if (this.animDone) {
                                        if (rnd > 5) {
                                            this.cycle = 0;
                                        } else {
                                            this.cycle = 1;
                                        }
                                        this.applyAction();
                                    }
                                    break;
                                case 8:
                                case 10:
                                case 11:
                                case 12:
                                case 16:
                                    if (this.animDone) {
                                        this.cycle = 2;
                                        this.applyAction();
                                    }
                                    break;
                                case 9:
                                    if (this.animDone) {
                                        StreamReader.flags[this.index] |= 0x400;
                                        StreamReader.flags[this.index] |= 0x20;
                                        score += this.score5;
                                        if (this.drop5 != 0) {
                                            this.spawnChild(8, 0, false, 0, 0, 0);
                                            score += bonusScore;
                                            if (health < maxHealth && (health += bonusHeal) >= maxHealth) {
                                                health = maxHealth;
                                            }
                                        }
                                        kills++;
                                        spawnCount--;
                                    }
                                    break;
                                case 13:
                                case 14:
                                    if (this.animDone) {
                                        this.cycle = 16;
                                        this.applyAction();
                                    }
                                    break;
                                case 15:
                                    if (this.animDone) {
                                        this.cycle = 8;
                                        this.applyAction();
                                    }
                                    break;
                                default:
                                    break;
                            }
                            if ((this.flags & 8) != 0) {
                                this.clearFlag8(8);
                                this.applyAction();
                            }
                            this.think();
                        }
                        return;
                    }
                    // Type-6 enemy. Idle 2 walks toward the player, attacks with 3 and turns
                    // around afterwards. After more than 2 turns, at about 60 pixels it uses a
                    // special: 3 with a child while above 50 hit points, 4 otherwise, or 6 when
                    // cheerful is false.
                    case 6: {
                        if (!StreamReader.paused) {
                            if (this.animId != 5 && this.animId != 9) {
                                if (player.posX - this.posX >= 0) {
                                    this.flipX = false;
                                } else {
                                    this.flipX = true;
                                }
                            }
                            final int xDiff = Math.abs(player.posX - this.posX);
                            final int yDiff = Math.abs(player.posY - this.posY);
                            switch (this.actionId) {
                                case 0:
                                    // Without flagHeld, after more than 2 turns it waits for the
                                    // gap to come within 30 pixels of 60 (15360) to start the
                                    // special; otherwise it returns to idle within 30 pixels. With
                                    // flagHeld it walks to a 100-pixel gap for up to 12 ticks.
                                    if (!this.flagHeld) {
                                        if (this.hitCount > 2) {
                                            if (Math.abs(xDiff - 15360 >> 8) <= 30) {
                                                this.hitCount = 0;
                                                if (this.cheerful) {
                                                    if (this.hp6 > 50) {
                                                        this.cycle = 3;
                                                        this.spawnOnTurn = true;
                                                    } else {
                                                        this.cycle = 4;
                                                    }
                                                } else {
                                                    this.cycle = 6;
                                                }
                                                this.applyAction();
                                            }
                                            break;
                                        }
                                        if (Math.abs(xDiff >> 8) <= 30) {
                                            this.cycle = 2;
                                            this.applyAction();
                                        }
                                        break;
                                    }
                                    if (Math.abs(xDiff - 25600 >> 8) > 30 && this.actionTime <= 12) {
                                        break;
                                    }
                                    this.actionTime = 0;
                                    this.flagHeld = false;
                                    this.cycle = 2;
                                    this.applyAction();
                                    break;
                                case 1:
                                    if (Math.abs(yDiff >> 8) <= 5) {
                                        this.cycle = 2;
                                        this.applyAction();
                                    }
                                    break;
                                // After more than 8 ticks, idle walks vertically when within 30
                                // pixels sideways, and sideways otherwise. It attacks when lined
                                // up, or after 8 ticks while flagHeld.
                                case 2:
                                    if (this.hp6 <= 0) {
                                        this.hp6 = 0;
                                        this.cycle = 9;
                                        this.applyAction();
                                    }
                                    if (this.actionTime > 8) {
                                        if (Math.abs(xDiff >> 8) <= 30) {
                                            if (player.posY - this.posY >> 8 <= -5) {
                                                this.facingLeft = true;
                                                moveDir = 2;
                                                this.cycle = 1;
                                                this.applyAction();
                                            } else if (player.posY - this.posY >> 8 >= 5) {
                                                this.facingLeft = false;
                                                moveDir = 4;
                                                this.cycle = 1;
                                                this.applyAction();
                                            }
                                        } else if (player.posX - this.posX >> 8 <= -30) {
                                            this.facingLeft = false;
                                            moveDir = 8;
                                            this.cycle = 0;
                                            this.applyAction();
                                        } else if (player.posX - this.posX >> 8 >= 30) {
                                            this.facingLeft = false;
                                            moveDir = 16;
                                            this.cycle = 0;
                                            this.applyAction();
                                        }
                                    }
                                    if (Math.abs(xDiff >> 8) <= 30 && Math.abs(yDiff >> 8) <= 5
                                            || this.actionTime >= 8 && this.flagHeld) {
                                        this.cycle = 3;
                                        this.applyAction();
                                    }
                                    break;
                                // When the attack ends it spawns one child (type 6, animation 5)
                                // if requested, then sets flagHeld, counts the turn and turns
                                // around.
                                case 3:
                                    if (this.animDone) {
                                        if (this.spawnOnTurn) {
                                            this.spawnChild(6, 5, false, 0, 0, 0);
                                            this.spawnOnTurn = false;
                                        }
                                        this.flagHeld = true;
                                        this.hitCount++;
                                        if (this.flipX) {
                                            this.flipX = false;
                                        } else {
                                            this.flipX = true;
                                        }
                                        this.cycle = 0;
                                        this.applyAction();
                                    }
                                    break;
                                // Spawns a type-6 child with animation 10 at the player's
                                // position. init gives that child cycle 10, which frees it when
                                // its animation ends.
                                case 4:
                                    if (this.animDone) {
                                        spawn(6, 10, player.posX, player.posY, false);
                                        this.flagHeld = true;
                                        this.cycle = 0;
                                        this.applyAction();
                                    }
                                    break;
                                // Children with animation 5 run action 5 and free themselves when
                                // their animation ends.
                                case 5:
                                    if (this.animDone) {
                                        StreamReader.deactivate(this.slot);
                                    }
                                    break;
                                // When its animation ends, the enemy reappears 30 pixels (7680)
                                // from the player, on the side given by flipX, and attacks with 3.
                                case 6:
                                    this.cycle = 3;
                                    if (this.animDone) {
                                        if (this.flipX) {
                                            this.posX = player.posX - 7680;
                                            this.posY = player.posY;
                                        } else {
                                            this.posX = player.posX + 7680;
                                            this.posY = player.posY;
                                        }
                                        this.applyAction();
                                    }
                                    break;
                                case 7:
                                case 8:
                                    if (this.animDone) {
                                        this.cycle = 2;
                                        this.applyAction();
                                    }
                                    break;
                                case 9:
                                    if (this.animDone) {
                                        StreamReader.flags[this.index] |= 0x400;
                                        StreamReader.flags[this.index] |= 0x20;
                                        score += this.score6;
                                        kills++;
                                        spawnCount--;
                                        if (this.drop6 != 0) {
                                            this.spawnChild(8, 0, false, 0, 0, 0);
                                            score += bonusScore;
                                            if (health < maxHealth && (health += bonusHeal) >= maxHealth) {
                                                health = maxHealth;
                                            }
                                        }
                                    }
                                    break;
                                case 10:
                                    if (this.animDone) {
                                        StreamReader.deactivate(this.slot);
                                    }
                                    break;
                                case 11:
                                case 12:
                                case 16:
                                    if (this.animDone) {
                                        this.cycle = 2;
                                        this.applyAction();
                                    }
                                    break;
                                case 14:
                                    if (this.animDone) {
                                        this.cycle = 15;
                                        this.applyAction();
                                    }
                                    break;
                                case 15:
                                    if (this.animDone) {
                                        this.cycle = 16;
                                        this.applyAction();
                                    }
                                    break;
                                default:
                                    break;
                            }
                            if ((this.flags & 8) != 0) {
                                this.clearFlag8(8);
                                this.applyAction();
                            }
                            this.think();
                        }
                        return;
                    }
                    // Type-7 enemy. Idle 0 walks toward the player every 5 ticks and attacks with
                    // 3, or with 4 after three attacks or six reactions 7 and 8.
                    case 7: {
                        if (!StreamReader.paused) {
                            if (this.animId != 10 && this.animId != 12 && this.animId != 6) {
                                if (player.posX - this.posX >= 0) {
                                    this.flipX = false;
                                } else {
                                    this.flipX = true;
                                }
                            }
                            final int xDiff = Math.abs(player.posX - this.posX);
                            final int yDiff = Math.abs(player.posY - this.posY);
                            final int rnd = StreamReader.random(0, 10);
                            switch (this.actionId) {
                                case 0:
                                    if (this.hp7 < 0) {
                                        this.cycle = 18;
                                        this.applyAction();
                                    }
                                    if (this.idleCount >= 6) {
                                        this.idleCount = 0;
                                        this.cycle = 4;
                                        this.applyAction();
                                    }
                                    if (this.actionTime > 4) {
                                        this.actionTime = 0;
                                        if (rnd >= 5) {
                                            if (player.posX - this.posX >> 8 <= -30) {
                                                this.facingLeft = false;
                                                moveDir = 8;
                                                this.cycle = 1;
                                                this.applyAction();
                                            } else if (player.posX - this.posX >> 8 >= 30) {
                                                this.facingLeft = false;
                                                moveDir = 16;
                                                this.cycle = 1;
                                                this.applyAction();
                                            }
                                        } else if (player.posY - this.posY >> 8 <= -5) {
                                            this.facingLeft = true;
                                            moveDir = 2;
                                            this.cycle = 2;
                                            this.applyAction();
                                        } else if (player.posY - this.posY >> 8 >= 5) {
                                            this.facingLeft = false;
                                            moveDir = 4;
                                            this.cycle = 2;
                                            this.applyAction();
                                        }
                                        if (Math.abs(xDiff >> 8) <= 30 && Math.abs(yDiff >> 8) <= 5 && !this.chasingY) {
                                            if (this.dashCount >= 3) {
                                                this.cycle = 4;
                                            } else {
                                                this.cycle = 3;
                                            }
                                            this.applyAction();
                                        }
                                    }
                                    break;
                                case 1:
                                    if (this.chasingY) {
                                        if (Math.abs(xDiff - 25600 >> 8) > 30 && this.actionTime <= 24) {
                                            break;
                                        }
                                        this.actionTime = 0;
                                        this.chasingY = false;
                                        // Only variant 1 with two or more attacks goes to 5, which
                                        // spawns a type-7 child with animation 6 when its
                                        // animation ends.
                                        if (this.variant == 1 && this.dashCount >= 2) {
                                            this.dashCount = 0;
                                            this.cycle = 5;
                                        } else {
                                            this.cycle = 0;
                                        }
                                        this.applyAction();
                                        break;
                                    }
                                    if (Math.abs(xDiff >> 8) <= 30) {
                                        this.cycle = 0;
                                        this.applyAction();
                                    }
                                    break;
                                case 2:
                                    if (this.chasingY) {
                                        if (Math.abs(yDiff - 10240 >> 8) > 5 && this.actionTime <= 24) {
                                            break;
                                        }
                                        this.actionTime = 0;
                                        this.chasingY = false;
                                        this.cycle = 0;
                                        this.applyAction();
                                        break;
                                    }
                                    if (Math.abs(yDiff >> 8) <= 5) {
                                        this.cycle = 0;
                                        this.applyAction();
                                    }
                                    break;
                                case 3:
                                    if (this.animDone) {
                                        if (rnd >= 5) {
                                            if (this.flipX) {
                                                this.flipX = false;
                                            }
                                        } else if (this.flipX) {
                                            this.flipX = true;
                                        }
                                        this.dashCount++;
                                        this.chasingY = true;
                                        if (rnd >= 5) {
                                            this.cycle = 1;
                                        } else {
                                            this.cycle = 2;
                                        }
                                        this.applyAction();
                                    }
                                    break;
                                case 4:
                                    if (this.animDone) {
                                        this.idleCount = 0;
                                        this.dashCount = 0;
                                        this.chasingY = true;
                                        if (rnd >= 5) {
                                            this.cycle = 1;
                                        } else {
                                            this.cycle = 2;
                                        }
                                        this.applyAction();
                                    }
                                    break;
                                case 5:
                                    if (this.animDone) {
                                        this.spawnChild(7, 6, false, 0, 0, 0);
                                        this.cycle = 0;
                                        this.applyAction();
                                    }
                                    break;
                                case 6:
                                    if (this.animDone) {
                                        StreamReader.deactivate(this.slot);
                                    }
                                    break;
                                case 7:
                                case 8:
                                    if (this.animDone) {
                                        this.idleCount++;
                                        this.cycle = 0;
                                        this.applyAction();
                                    }
                                    break;
                                case 9:
                                    if (this.animDone) {
                                        this.idleCount = 0;
                                        this.cycle = 0;
                                        this.applyAction();
                                    }
                                    break;
                                // Waiting action from init. Java keeps only the low 5 bits of a
                                // shift count, so >> -52 shifts by 12 and >> -12 by 20. It wakes
                                // when xDiff >> 12 is at most 10, meaning under 45056 (176
                                // pixels), and yDiff >> 20 is at most 5.
                                case 10:
                                    if (Math.abs(xDiff >> -52) <= 10 && Math.abs(yDiff >> -12) <= 5) {
                                        this.cycle = 11;
                                        this.applyAction();
                                    }
                                    break;
                                case 11:
                                    if (this.animDone) {
                                        this.cycle = 0;
                                        this.applyAction();
                                    }
                                    break;
                                case 12:
                                    if (Math.abs(xDiff >> -52) <= 10 && Math.abs(yDiff >> -12) <= 5) {
                                        this.cycle = 13;
                                        this.applyAction();
                                    }
                                    break;
                                case 13:
                                case 15:
                                case 16:
                                case 17:
                                    if (this.animDone) {
                                        this.cycle = 0;
                                        this.applyAction();
                                    }
                                    break;
                                case 14:
                                    if (this.animDone) {
                                        this.idleCount = 0;
                                        this.cycle = 0;
                                        this.applyAction();
                                    }
                                    break;
                                case 18:
                                    if (this.animDone) {
                                        this.idleCount = 0;
                                        StreamReader.flags[this.index] |= 0x400;
                                        StreamReader.flags[this.index] |= 0x20;
                                        score += this.score7;
                                        kills++;
                                        spawnCount--;
                                        if (this.drop7 != 0) {
                                            this.spawnChild(8, 0, false, 0, 0, 0);
                                            score += bonusScore;
                                            if (health < maxHealth && (health += bonusHeal) >= maxHealth) {
                                                health = maxHealth;
                                            }
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                            if ((this.flags & 8) != 0) {
                                this.clearFlag8(8);
                                this.applyAction();
                            }
                            this.think();
                        }
                        return;
                    }
                    // Pickup. It turns to the player and moves toward it: sideways when the rows
                    // are within 5 pixels, vertically otherwise. Within 10 pixels sideways and 5
                    // vertically it plays action 3 and is collected.
                    case 8: {
                        if (!StreamReader.paused) {
                            if (player.posX - this.posX >= 0) {
                                this.flipX = false;
                            } else {
                                this.flipX = true;
                            }
                            final int xDiff = Math.abs(player.posX - this.posX);
                            final int yDiff = Math.abs(player.posY - this.posY);
                            switch (this.actionId) {
                                case 0:
                                    if (Math.abs(xDiff >> 8) <= 10 && Math.abs(yDiff >> 8) <= 5) {
                                        this.cycle = 3;
                                        this.applyAction();
                                        break;
                                    }
                                    if (Math.abs(yDiff >> 8) <= 5) {
                                        if (player.posX - this.posX >> 8 <= -10) {
                                            this.facingLeft = false;
                                            moveDir = 8;
                                            this.cycle = 1;
                                            this.applyAction();
                                            break;
                                        }
                                        if (player.posX - this.posX >> 8 >= 10) {
                                            this.facingLeft = false;
                                            moveDir = 16;
                                            this.cycle = 1;
                                            this.applyAction();
                                        }
                                        break;
                                    }
                                    if (player.posY - this.posY >> 8 <= -5) {
                                        this.facingLeft = true;
                                        moveDir = 2;
                                        this.cycle = 2;
                                        this.applyAction();
                                        break;
                                    }
                                    if (player.posY - this.posY >> 8 >= 5) {
                                        this.facingLeft = false;
                                        moveDir = 4;
                                        this.cycle = 2;
                                        this.applyAction();
                                    }
                                    break;
                                case 1:
                                    if (Math.abs(xDiff >> 8) <= 10) {
                                        this.cycle = 0;
                                        this.applyAction();
                                    }
                                    break;
                                case 2:
                                    if (Math.abs(yDiff >> 8) <= 5) {
                                        this.cycle = 0;
                                        this.applyAction();
                                    }
                                    break;
                                case 3:
                                    if (this.animDone) {
                                        // The reward set at collection is used by the next
                                        // defeated enemy with a drop. bonusKind 0 gives 10 points
                                        // and counts in killCount. bonusKind 1 gives 200 health.
                                        switch (bonusKind) {
                                            case 0:
                                                bonusScore = 10;
                                                bonusHeal = 0;
                                                killCount++;
                                                break;
                                            case 1:
                                                bonusScore = 0;
                                                bonusHeal = 200;
                                                break;
                                            default:
                                                break;
                                        }
                                        StreamReader.deactivate(this.slot);
                                    }
                                    break;
                                default:
                                    break;
                            }
                            if ((this.flags & 8) != 0) {
                                this.clearFlag8(8);
                                this.applyAction();
                            }
                            this.think();
                        }
                        return;
                    }
                    // Type 9 only applies its starting cycle and runs think. The cycle set here
                    // waits for a later applyAction.
                    case 9: {
                        switch (this.actionId) {
                            case 0:
                                this.cycle = 0;
                                break;
                            default:
                                break;
                        }
                        if ((this.flags & 8) != 0) {
                            this.clearFlag8(8);
                            this.applyAction();
                        }
                        this.think();
                        return;
                    }
                    // Types 10, 11, 12 and 14 only apply their starting cycle and run think.
                    case 10: {
                        if ((this.flags & 8) != 0) {
                            this.clearFlag8(8);
                            this.applyAction();
                        }
                        this.think();
                        return;
                    }
                    case 11: {
                        if ((this.flags & 8) != 0) {
                            this.clearFlag8(8);
                            this.applyAction();
                        }
                        this.think();
                        return;
                    }
                    case 12: {
                        if ((this.flags & 8) != 0) {
                            this.clearFlag8(8);
                            this.applyAction();
                        }
                        this.think();
                        return;
                    }
                    // Type-13 enemy. Idle 12 walks toward the player every 8 ticks with 30- and
                    // 10-pixel thresholds and winds up with 11 within 40 and 10 pixels. Each
                    // attack turns it round to walk out to an 80-pixel gap.
                    case 13: {
                        if (!StreamReader.paused) {
                            if (this.actionId != 2 && this.actionId != 8 && this.actionId != 5 && this.actionId != 3) {
                                if (player.posX - this.posX >= 0) {
                                    this.flipX = false;
                                } else {
                                    this.flipX = true;
                                }
                            }
                            final int xDiff = Math.abs(player.posX - this.posX);
                            final int yDiff = Math.abs(player.posY - this.posY);
                            this.distance = 20480;
                            switch (this.actionId) {
                                case 0:
                                    if (this.waitingSwitch) {
                                        if (Math.abs(xDiff - this.distance >> 8) <= 5) {
                                            this.waitingSwitch = false;
                                            this.cycle = 12;
                                            this.applyAction();
                                        }
                                        break;
                                    }
                                    if (Math.abs(xDiff >> 8) <= 40) {
                                        this.cycle = 12;
                                        this.applyAction();
                                    }
                                    break;
                                case 1:
                                    if (Math.abs(yDiff >> 8) <= 10) {
                                        this.cycle = 12;
                                        this.applyAction();
                                    }
                                    break;
                                case 2:
                                    if (this.animDone) {
                                        this.counterB++;
                                        this.waitingSwitch = true;
                                        if (this.flipX) {
                                            this.flipX = false;
                                        } else {
                                            this.flipX = true;
                                        }
                                        this.cycle = 0;
                                        this.applyAction();
                                    }
                                    break;
                                case 3:
                                    if (this.animDone) {
                                        this.counterA = 0;
                                        this.counterC++;
                                        this.waitingSwitch = true;
                                        if (this.flipX) {
                                            this.flipX = false;
                                        } else {
                                            this.flipX = true;
                                        }
                                        this.cycle = 0;
                                        this.applyAction();
                                    }
                                    break;
                                case 4:
                                    if (this.animDone) {
                                        this.cycle = 12;
                                        this.applyAction();
                                    }
                                    break;
                                case 5:
                                    if (this.animDone) {
                                        this.counterC = 0;
                                        this.cycle = 12;
                                        this.applyAction();
                                    }
                                    break;
                                case 6:
                                    if (this.animDone) {
                                        this.counterA++;
                                        this.cycle = 12;
                                        this.applyAction();
                                    }
                                    break;
                                case 7:
                                    if (this.animDone) {
                                        this.waitingFlag = true;
                                        this.cycle = 12;
                                        this.applyAction();
                                    }
                                    break;
                                case 8:
                                    if (this.animDone) {
                                        StreamReader.flags[this.index] |= 0x400;
                                        StreamReader.flags[this.index] |= 0x20;
                                        score += this.score13;
                                        kills++;
                                        spawnCount--;
                                        if (this.drop13 != 0) {
                                            this.spawnChild(8, 0, false, 0, 0, 0);
                                            score += bonusScore;
                                            if (health < maxHealth && (health += bonusHeal) >= maxHealth) {
                                                health = maxHealth;
                                            }
                                        }
                                    }
                                    break;
                                // After 4 ticks the wind-up picks attack 3 once two attacks 2 have
                                // ended, action 5 once two attacks 3 have ended, and attack 2
                                // otherwise.
                                case 11:
                                    if (this.actionTime >= 4) {
                                        this.actionTime = 0;
                                        if (this.counterB >= 2) {
                                            this.counterB = 0;
                                            this.cycle = 3;
                                            this.applyAction();
                                            break;
                                        }
                                        if (this.counterC >= 2) {
                                            this.cycle = 5;
                                            this.applyAction();
                                            break;
                                        }
                                        this.cycle = 2;
                                        this.applyAction();
                                    }
                                    break;
                                case 12:
                                    // At 0 hit points or below it goes to death 8. Ten reactions 6
                                    // force attack 3, and 4 ticks after reaction 7 it plays action
                                    // 4.
                                    if (this.hp13 <= 0) {
                                        this.hp13 = 0;
                                        this.cycle = 8;
                                        this.applyAction();
                                        break;
                                    }
                                    if (this.counterA >= 10) {
                                        this.cycle = 3;
                                        this.applyAction();
                                    }
                                    if (this.waitingFlag && this.actionTime >= 4) {
                                        this.waitingFlag = false;
                                        this.cycle = 4;
                                        this.applyAction();
                                    }
                                    if (this.actionTime >= 8) {
                                        this.actionTime = 0;
                                        if (Math.abs(yDiff >> 8) <= 10) {
                                            if (player.posX - this.posX >> 8 <= -30) {
                                                this.facingLeft = false;
                                                moveDir = 8;
                                                this.cycle = 0;
                                                this.applyAction();
                                            } else if (player.posX - this.posX >> 8 >= 30) {
                                                this.facingLeft = false;
                                                moveDir = 16;
                                                this.cycle = 0;
                                                this.applyAction();
                                            }
                                        } else if (player.posY - this.posY >> 8 <= -10) {
                                            this.facingLeft = true;
                                            moveDir = 2;
                                            this.cycle = 1;
                                            this.applyAction();
                                        } else if (player.posY - this.posY >> 8 >= 10) {
                                            this.facingLeft = false;
                                            moveDir = 4;
                                            this.cycle = 1;
                                            this.applyAction();
                                        }
                                        if (Math.abs(xDiff >> 8) <= 40 && Math.abs(yDiff >> 8) <= 10) {
                                            this.cycle = 11;
                                            this.applyAction();
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                            if ((this.flags & 8) != 0) {
                                this.clearFlag8(8);
                                this.applyAction();
                            }
                            this.think();
                        }
                        return;
                    }
                    case 14: {
                        if ((this.flags & 8) != 0) {
                            this.clearFlag8(8);
                            this.applyAction();
                        }
                        this.think();
                        return;
                    }
                    // Path holder. When a trigger has set pendingLoad, the first type-16 actor to
                    // update takes the path, detaches the previous path actor and pauses
                    // StreamReader. frameTick -1 restarts the path search.
                    case 16:
                        if (pendingLoad) {
                            if (StreamReader.pathActor != null && StreamReader.pathActor != this) {
                                StreamReader.pathActor.animIndex = -1;
                            }
                            StreamReader.animSetIndex = StreamReader.findPath(this.index);
                            StreamReader.pathOwner = this.index;
                            StreamReader.pathActor = this;
                            StreamReader.frameTick = -1;
                            StreamReader.flags[this.index] |= 0x400;
                            StreamReader.paused = true;
                            pendingLoad = false;
                        }
                        break;
                    // Invisible trigger whose action number is its animation. Each case tests the
                    // player's body box against the trigger's own box, or against its level area
                    // for animations 7 and 8.
                    case 17: {
                        this.actionId = this.animId;
                        switch (this.actionId) {
                            case 1: {
                                player.getBounds(0, probeA);
                                // Wave gate. Once kills reach shorts[1] and the player overlaps
                                // it, the trigger is marked, the right limit moves to 3840 pixels,
                                // and kills and waveIndex reset.
                                if (kills >= this.shorts[1] && this.overlaps(probeA)) {
                                    StreamReader.flags[this.index] |= 0x20;
                                    StreamReader.maxX = 3840;
                                    kills = 0;
                                    waveIndex = 0;
                                    break;
                                }
                                // A new batch is spawned only when spawnCount equals waveCount
                                // exactly, at most waveRepeats times. Each batch creates waveSize
                                // actors of type waveType with animation waveAnim.
                                if (spawnCount == waveCount && waveIndex < waveRepeats) {
                                    spawnCount = 0;
                                    for (int i = 0; i < waveSize; i++) {
                                        // Spawned enemies raise spawnCount in init. With waveCount
                                        // 1 and waveSize 2 it becomes 2, and the next batch comes
                                        // when one death brings it back to 1.
                                        spawn(waveType, waveAnim, this.posX, this.posY, this.flipX);
                                    }
                                    waveIndex++;
                                }
                                break;
                            }
                            case 3: {
                                // Stage exit. When the player overlaps it, or at any time in phase
                                // 10, it stores the spawn point from shorts 3 and 4 and sets
                                // finished, which stops behavior in update.
                                player.getBounds(0, probeA);
                                if (!this.overlaps(probeA) && StreamReader.phase != 10) {
                                    break;
                                }
                                StreamReader.spawnX = this.shorts[3];
                                StreamReader.spawnY = this.shorts[4];
                                StreamReader.finished = true;
                                StreamReader.flags[this.index] |= 0x400;
                                StreamReader.flags[this.index] |= 0x20;
                                break;
                            }
                            // One-shot path trigger. The 0x400 level flag records the touch and
                            // keeps the trigger from firing again.
                            case 5:
                                if ((StreamReader.flags[this.index] & 0x400) == 0) {
                                    player.getBounds(0, probeA);
                                    if (this.overlaps(probeA)) {
                                        StreamReader.triggerValue = this.shorts[0];
                                        StreamReader.flags[this.index] |= 0x400;
                                        pendingLoad = true;
                                    }
                                }
                                break;
                            case 6: {
                                player.getBounds(0, probeA);
                                if (this.overlaps(probeA) && kills >= this.shorts[1]) {
                                    StreamReader.playMusicTrack();
                                }
                                break;
                            }
                            // Boss triggers test the level area through touches instead of the
                            // sprite box. Animation 8 also needs a nonzero shorts[1] and at least
                            // that many kills.
                            case 7: {
                                player.getBounds(0, probeA);
                                if (this.touches(probeA)) {
                                    bossCall = true;
                                    StreamReader.flags[this.index] |= 0x400;
                                    StreamReader.flags[this.index] |= 0x20;
                                }
                                break;
                            }
                            case 8: {
                                player.getBounds(0, probeA);
                                if (this.touches(probeA) && this.shorts[1] != 0 && kills >= this.shorts[1]) {
                                    bossCall = false;
                                    StreamReader.flags[this.index] |= 0x400;
                                    StreamReader.flags[this.index] |= 0x20;
                                }
                                break;
                            }
                            default:
                                break;
                        }
                        totalKills += kills;
                        return;
                    }
                    default:
                        break;
                }
            }
            return;
        }
        // Bit 0x4000 alone stops the actor. Only these two exact values free it.
        if (this.flags == 16386) {
            this.markRemoved(false);
            return;
        }
        if (this.flags == 16387) {
            this.markRemoved(true);
        }
    }

    /**
     * Prepares an actor after load or spawn. It binds the type's image and action table, sets
     * flags bit 8 so the next update applies cycle, and picks the starting cycle with actionId -1.
     * Enemy types copy their stats from shorts, add one to spawnCount and overwrite the shared
     * bonusKind.
     */
    public final void init() {
        // Types 16 and above have no image of their own.
        if (this.type < 16) {
            this.sprite.image = StreamReader.images[this.type];
        }
        switch (this.type) {
            case 0:
                this.actions = typeTable0;
                break;
            case 1:
                this.actions = typeTable1;
                break;
            case 2:
                this.actions = typeTable2;
                break;
            case 3:
                this.actions = typeTable3;
                break;
            case 4:
                this.actions = typeTable4;
                break;
            case 5:
                this.actions = typeTable5;
                break;
            case 6:
                this.actions = typeTable6;
                break;
            case 7:
                this.actions = typeTable7;
                break;
            case 8:
                this.actions = typeTable8;
                break;
            case 9:
                this.actions = typeTable9;
                break;
            case 10:
                this.actions = typeTable10;
                break;
            case 11:
                this.actions = typeTable11;
                break;
            case 12:
                this.actions = typeTable12;
                break;
            case 13:
                this.actions = typeTable13;
                break;
            case 14:
                this.actions = typeTable14;
                break;
            default:
                break;
        }
        this.flags |= 8;
        switch (this.type) {
            // Animation 21 marks the cutscene helper. Any other type-0 actor becomes the player,
            // unpauses the game and sets the left limit to the camera position.
            case 0: {
                if (this.animId == 21) {
                    this.actionId = -1;
                    this.cycle = 21;
                    return;
                }
                player = this;
                StreamReader.setPaused(false);
                this.actionId = -1;
                this.cycleCounter = 0;
                this.cycle = 14;
                StreamReader.minX = StreamReader.cameraX;
                return;
            }
            case 1: {
                if (this.animId == 0) {
                    this.actionId = -1;
                    this.cycle = 0;
                    return;
                }
                if (this.animId == 1) {
                    this.actionId = -1;
                    this.cycle = 1;
                    return;
                }
                if (this.animId == 2) {
                    this.actionId = -1;
                    this.cycle = 2;
                    return;
                }
                if (this.animId == 2) {
                    this.actionId = -1;
                    this.cycle = 2;
                    return;
                }
                if (this.animId == 3) {
                    this.actionId = -1;
                    this.cycle = 3;
                    return;
                }
                if (this.animId == 4) {
                    this.actionId = -1;
                    this.cycle = 4;
                    return;
                }
                if (this.animId == 5) {
                    this.actionId = -1;
                    this.cycle = 5;
                    return;
                }
                this.actionId = -1;
                this.cycle = 6;
                return;
            }
            // Only the listed animations set a cycle. For any other, cycle keeps its previous
            // value, which clearState does not reset.
            case 2: {
                if (this.animId == 0) {
                    this.actionId = -1;
                    this.cycle = 0;
                }
                if (this.animId == 2) {
                    this.actionId = -1;
                    this.cycle = 2;
                }
                if (this.animId == 3) {
                    this.actionId = -1;
                    this.cycle = 3;
                }
                if (this.animId == 10) {
                    this.actionId = -1;
                    this.cycle = 10;
                }
                if (this.animId == 13) {
                    this.actionId = -1;
                    this.cycle = 13;
                }
                if (this.animId == 17) {
                    this.actionId = -1;
                    this.cycle = 17;
                }
                return;
            }
            // Layout of the stats in shorts: 0 hit points, 2 first damage, 3 score, 4 second
            // damage, 5 drop (nonzero spawns a pickup on death), 6 third damage and 7 bonus kind.
            // Type 13 also reads 8.
            case 3: {
                this.actionId = -1;
                this.cycle = 8;
                this.hp3 = this.shorts[0];
                this.score3 = this.shorts[3];
                this.drop3 = this.shorts[5];
                this.bonusKind3 = this.shorts[7];
                this.damage3a = this.shorts[2];
                this.damage3b = this.shorts[4];
                this.damage3c = this.shorts[6];
                this.maxHp = this.hp3;
                // bonusKind is shared, so the most recent enemy to be set up decides the next drop
                // reward.
                bonusKind = this.bonusKind3;
                spawnCount++;
                return;
            }
            case 4: {
                this.actionId = -1;
                this.cycle = 11;
                this.hp4 = this.shorts[0];
                this.score4 = this.shorts[3];
                this.drop4 = this.shorts[5];
                this.bonusKind4 = this.shorts[7];
                this.damage4 = this.shorts[2];
                bonusKind = this.bonusKind4;
                spawnCount++;
                return;
            }
            case 5: {
                this.actionId = -1;
                this.cycle = 2;
                this.hp5 = this.shorts[0];
                this.score5 = this.shorts[3];
                this.drop5 = this.shorts[5];
                this.bonusKind5 = this.shorts[7];
                this.damage5a = this.shorts[2];
                this.damage5b = this.shorts[6];
                bonusKind = this.bonusKind5;
                // bossHp keeps the starting hit points for the four-tenths threshold of action 6.
                bossHp = this.hp5;
                spawnCount++;
                return;
            }
            // Children with animation 10 or 5 get no stats, and animation-5 children face the
            // player.
            case 6: {
                if (this.animId == 10) {
                    this.actionId = -1;
                    this.cycle = 10;
                    spawnCount++;
                    return;
                }
                if (this.animId == 5) {
                    if (player.posX - this.posX >= 0) {
                        this.flipX = false;
                    } else {
                        this.flipX = true;
                    }
                    this.actionId = -1;
                    this.cycle = 5;
                    spawnCount++;
                    return;
                }
                this.actionId = -1;
                this.cycle = 2;
                this.hp6 = this.shorts[0];
                this.score6 = this.shorts[3];
                this.drop6 = this.shorts[5];
                this.bonusKind6 = this.shorts[7];
                this.damage6a = this.shorts[2];
                this.damage6b = this.shorts[4];
                bonusKind = this.bonusKind6;
                spawnCount++;
                return;
            }
            // Animations 10 and 12 start in the waiting actions, and 12 also marks variant 1.
            // Animation 6 is the spawned child; for any other animation, cycle keeps its previous
            // value.
            case 7: {
                if (this.animId == 10) {
                    this.actionId = -1;
                    this.cycle = 10;
                    this.hp7 = this.shorts[0];
                    this.score7 = this.shorts[3];
                    this.drop7 = this.shorts[5];
                    this.bonusKind7 = this.shorts[7];
                    this.damage7a = this.shorts[2];
                    this.damage7b = this.shorts[6];
                    bonusKind = this.bonusKind7;
                    spawnCount++;
                    return;
                }
                if (this.animId == 12) {
                    this.variant = 1;
                    this.actionId = -1;
                    this.cycle = 12;
                    this.hp7 = this.shorts[0];
                    this.score7 = this.shorts[3];
                    this.drop7 = this.shorts[5];
                    this.bonusKind7 = this.shorts[7];
                    this.damage7a = this.shorts[2];
                    this.damage7b = this.shorts[6];
                    bonusKind = this.bonusKind7;
                    spawnCount++;
                    return;
                }
                if (this.animId == 6) {
                    if (player.posX - this.posX >= 0) {
                        this.flipX = false;
                    } else {
                        this.flipX = true;
                    }
                    this.actionId = -1;
                    this.cycle = 6;
                    spawnCount++;
                }
                return;
            }
            case 8: {
                this.actionId = -1;
                this.cycle = 0;
                spawnCount++;
                return;
            }
            // Type 9 and type 11, and type 12 with an animation that is not listed, leave the
            // switch and get cycle 0 below.
            case 9:
                break;
            case 10: {
                if (this.animId == 0) {
                    this.actionId = -1;
                    this.cycle = 0;
                    return;
                }
                if (this.animId == 1) {
                    this.actionId = -1;
                    this.cycle = 1;
                    return;
                }
                if (this.animId == 2) {
                    this.actionId = -1;
                    this.cycle = 2;
                    return;
                }
                this.actionId = -1;
                this.cycle = 3;
                return;
            }
            case 11:
                break;
            case 12:
                if (this.animId == 1) {
                    this.actionId = -1;
                    this.cycle = 1;
                    return;
                }
                if (this.animId == 2) {
                    this.actionId = -1;
                    this.cycle = 2;
                    return;
                }
                if (this.animId == 3) {
                    this.actionId = -1;
                    this.cycle = 3;
                    return;
                }
                if (this.animId == 4) {
                    this.actionId = -1;
                    this.cycle = 4;
                    return;
                }
                if (this.animId == 5) {
                    this.actionId = -1;
                    this.cycle = 5;
                    return;
                }
                break;
            case 13: {
                this.actionId = -1;
                this.cycle = 12;
                this.hp13 = this.shorts[0];
                this.score13 = this.shorts[3];
                this.drop13 = this.shorts[5];
                this.bonusKind13 = this.shorts[7];
                this.damage13a = this.shorts[2];
                this.damage13b = this.shorts[4];
                this.damage13c = this.shorts[6];
                this.damage13d = this.shorts[8];
                bonusKind = this.bonusKind13;
                spawnCount++;
                return;
            }
            case 14: {
                if (this.animId == 0) {
                    this.actionId = -1;
                    this.cycle = 0;
                    return;
                }
                if (this.animId == 1) {
                    this.actionId = -1;
                    this.cycle = 1;
                    return;
                }
                if (this.animId == 2) {
                    this.actionId = -1;
                    this.cycle = 2;
                    return;
                }
                if (this.animId == 3) {
                    this.actionId = -1;
                    this.cycle = 3;
                    return;
                }
                this.actionId = -1;
                this.cycle = 4;
                return;
            }
            // A wave trigger (animation 1) sets the right limit from the left edge of its level
            // area and decodes its wave settings.
            case 17: {
                switch (this.animId) {
                    case 1: {
                        this.getBounds(2, probeB);
                        StreamReader.maxX = probeB[0];
                        // wave settings packed as decimal digits: count, batch size, type, animation, repeats
                        final short packed = this.shorts[2];
                        // Example: 12531 gives waveCount 1, waveSize 2, waveType 5, waveAnim 3 and
                        // waveRepeats 1.
                        waveCount = packed / 10000;
                        waveSize = (packed - waveCount * 10000) / 1000;
                        waveType = (packed - waveCount * 10000 - waveSize * 1000) / 100;
                        waveAnim = (packed - waveCount * 10000 - waveSize * 1000 - waveType * 100) / 10;
                        waveRepeats = packed - waveCount * 10000 - waveSize * 1000 - waveType * 100 - waveAnim * 10;
                        break;
                    }
                    default:
                        break;
                }
                return;
            }
            default:
                return;
        }
        this.actionId = -1;
        this.cycle = 0;
    }

    /**
     * Applies a hit to this actor. The player picks its reaction from the enemy flags unless it is
     * already reacting, jumping or landing. Enemies pick theirs from the player's attack flags,
     * raise StreamReader.strongHit or comboHit for some, and lose currentCost hit points. If no
     * flag matches, the cycle held from before is applied again.
     */
    private void reactToTarget() {
        if (this == player) {
            if (this.animId != 9 && this.animId != 10 && this.animId != 19 && this.animId != 18 && this.animId != 20 && this.animId != 2 && this.animId != 4 && this.animId != 5) {
                // Later checks win, so flagC beats flagB and flagB beats flagA.
                if (flagA) {
                    player.cycle = 9;
                }
                if (flagB) {
                    player.cycle = 10;
                }
                if (flagC) {
                    player.cycle = 19;
                }
                player.applyAction();
                return;
            }
        } else {
            // Type 3 ignores hits while dying (18) or enraging (12). The even cycles are the
            // enraged versions of each reaction.
            if (this.type == 3 && (this.actionId != 18 && this.actionId != 12)) {
                if (flagG) {
                    if (this.enraged) {
                        this.cycle = 28;
                    } else {
                        this.cycle = 27;
                    }
                    StreamReader.strongHit = true;
                } else if (flagH) {
                    if (this.enraged) {
                        this.cycle = 22;
                    } else {
                        this.cycle = 21;
                    }
                    StreamReader.comboHit = true;
                } else if (flagJ) {
                    if (this.enraged) {
                        this.cycle = 24;
                    } else {
                        this.cycle = 23;
                    }
                    StreamReader.strongHit = true;
                } else if (flagF) {
                    if (this.enraged) {
                        this.cycle = 20;
                    } else {
                        this.cycle = 19;
                    }
                } else if (flagE) {
                    if (this.enraged) {
                        this.cycle = 15;
                    } else {
                        this.cycle = 14;
                    }
                } else if (flagD) {
                    if (this.enraged) {
                        this.cycle = 17;
                    } else {
                        this.cycle = 16;
                    }
                }
                this.hp3 -= currentCost;
                this.applyAction();
            }
            if (this.type == 5 && (this.actionId != 9 && this.actionId != 6 && this.actionId != 7)) {
                if (flagG) {
                    this.cycle = 14;
                    StreamReader.strongHit = true;
                } else if (flagH) {
                    this.cycle = 13;
                    StreamReader.comboHit = true;
                } else if (flagJ) {
                    this.cycle = 12;
                } else if (flagF) {
                    this.cycle = 16;
                } else if (flagE) {
                    this.cycle = 10;
                } else {
                    this.cycle = 11;
                }
                // Hit points are reduced only while positive. A hit at 0 or below sends the enemy
                // to death 9.
                if (this.hp5 > 0) {
                    this.hp5 -= currentCost;
                } else {
                    this.hp5 = 0;
                    this.cycle = 9;
                }
                this.applyAction();
            }
            // Type 4 tests flagH first and flagK second, so a hit taken while flagK is set
            // outranks the other player flags.
            if (this.type == 4 && this.actionId != 8) {
                if (flagH) {
                    this.cycle = 4;
                    StreamReader.comboHit = true;
                } else if (flagK) {
                    this.cycle = 6;
                } else if (flagG) {
                    this.cycle = 13;
                    StreamReader.strongHit = true;
                } else if (flagJ) {
                    this.cycle = 3;
                } else if (flagF) {
                    this.cycle = 12;
                } else if (flagE) {
                    this.cycle = 6;
                } else {
                    this.cycle = 7;
                }
                this.hp4 -= currentCost;
                this.applyAction();
            }
            if (this.type == 6) {
                if (flagG) {
                    this.cycle = 8;
                    StreamReader.strongHit = true;
                } else if (flagH) {
                    this.cycle = 14;
                    StreamReader.comboHit = true;
                } else {
                    this.cycle = 7;
                }
                if (this.hp6 > 0) {
                    this.hp6 -= currentCost;
                } else {
                    this.hp6 = 0;
                    this.cycle = 9;
                    this.applyAction();
                }
                this.applyAction();
            }
            // Light flags D and F give reaction 7 and E gives 8, while G, H and J give 14, 9 and
            // 16. Hit points already below 0 are set to 0 instead of reduced.
            if (this.type == 7) {
                if (!flagD) {
                    if (flagE) {
                        this.cycle = 8;
                    } else if (!flagF) {
                        if (flagG) {
                            this.cycle = 14;
                            StreamReader.strongHit = true;
                        } else if (flagH) {
                            this.cycle = 9;
                            StreamReader.comboHit = true;
                        } else if (flagJ) {
                            this.cycle = 16;
                        } else {
                            this.cycle = 7;
                        }
                    } else {
                        this.cycle = 7;
                    }
                } else {
                    this.cycle = 7;
                }
                if (this.hp7 >= 0) {
                    this.hp7 -= currentCost;
                } else {
                    this.hp7 = 0;
                }
                this.applyAction();
            }
            // Type 2 advances one animation stage per hit instead of losing hit points, and action
            // 7 advances only once its animation has ended.
            if (this.type == 2) {
                if (this.actionId == 3) {
                    this.cycle = 4;
                }
                if (this.actionId == 4) {
                    this.cycle = 5;
                }
                if (this.actionId == 5) {
                    this.cycle = 6;
                }
                if (this.actionId == 6) {
                    this.cycle = 7;
                }
                if (this.actionId == 7 && this.animDone) {
                    this.cycle = 8;
                }
                if (this.actionId == 9) {
                    this.cycle = 10;
                }
                if (this.actionId == 10) {
                    this.cycle = 11;
                }
                this.applyAction();
            }
            // Flags G and H give reaction 7, and every other hit gives 6.
            if (this.type == 13) {
                if (!flagH && !flagG) {
                    this.cycle = 6;
                } else {
                    this.cycle = 7;
                }
                if (this.hp13 >= 0) {
                    this.hp13 -= currentCost;
                } else {
                    this.hp13 = 0;
                }
                this.applyAction();
            }
        }
    }

    /**
     * Applies row cycle of the actor's action table, five ints per row. It sets actionId, zeroes
     * actionTime, starts the row's animation, sets actionFlags to flags plus the row's third
     * value, and adds the fourth to extraFlags. Example: cycle 14 on the player reads typeTable0
     * from index 70 (14, 14, 1), giving action 14 with animation 14. A cycle of -1 does nothing.
     */
    private void applyAction() {
        if (this.cycle != -1) {
            final int index = (this.cycle & 0xFF) * 5;
            final int[] table = this.actions;
            this.actionId = table[index];
            this.actionTime = 0;
            this.setAnim(table[index + 1], true);
            this.actionFlags = this.flags | table[index + 2];
            this.extraFlags |= table[index + 3];
        }
    }

    /**
     * Tests this actor's body box against rect with strict edges. A rect whose two corners
     * coincide never overlaps, and probeB is overwritten.
     */
    private boolean overlaps(final short[] rect) {
        if (rect[0] == rect[2] && rect[1] == rect[3]) {
            return false;
        }
        this.getBounds(0, probeB);
        if (probeB[0] < rect[2] && probeB[1] < rect[3] && probeB[2] > rect[0] && probeB[3] > rect[1]) {
            return true;
        }
        return false;
    }

    /**
     * Same test as overlaps, but against this actor's level area from getBounds mode 2.
     */
    private boolean touches(final short[] rect) {
        if (rect[0] == rect[2] && rect[1] == rect[3]) {
            return false;
        }
        this.getBounds(2, probeB);
        if (probeB[0] < rect[2] && probeB[1] < rect[3] && probeB[2] > rect[0] && probeB[3] > rect[1]) {
            return true;
        }
        return false;
    }

    /**
     * Raises resetRequested and forces row 14 of the actor's table, which is idle for the player.
     */
    public final void requestReset() {
        resetRequested = true;
        this.actionId = -1;
        this.cycle = 14;
        this.applyAction();
    }
}
