import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The game canvas: the loop, the input, the stage data, the actor pool, the camera, drawing,
 * resource reading, paths and music. Shared state is static, as Actor and SpriteData read it
 * directly. Positions are 24.8 fixed point where Actor keeps them, and pixels everywhere else.
 */
public final class StreamReader extends Canvas implements Runnable {

    // phase 7 is play, phase 10 the pause after a cleared stage
    static int phase;
    static boolean exitRequested;
    static int factor = 5;
    static boolean paused;
    static boolean finished;
    static int stage;
    static int tickCount;
    static boolean strongHit;
    static boolean comboHit;
    static int cameraX;
    static int cameraY;
    static int minX;
    static int maxX;
    static int spawnX;
    static int spawnY;
    static SpriteData[] sprites;
    static Image[] images;
    static Graphics graphics;
    static int anchor = Graphics.TOP | Graphics.LEFT;
    static Actor[] actors;
    /**
     * -1 means the active list is empty. nextIndex chains active slots in order, and -1 ends the
     * chain.
     */
    static int firstIndex = -1;
    static int[] nextIndex;
    static byte[] bytes;
    static int[] offsets;
    static int[] flags;
    static short[] areas;
    static byte[][][] animSet;
    static int animSetIndex = -1;
    static int pathOwner;
    static Actor pathActor;
    static int frameTick;
    static int frameCounter;
    static int triggerValue;
    static Player music;
    /**
     * Stages wrap around: after the last one, GameState.step % STAGES returns to stage 0.
     */
    private static final int STAGES = 2;
    // SpriteData's transform bits: 2 flips horizontally, 1 vertically
    private static final int[] TRANSFORMS = {Sprite.TRANS_NONE, Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_MIRROR, Sprite.TRANS_ROT180};
    private static StreamReader running;
    private static Random rng = new Random();
    private static Image tiles;
    private static byte[] map;
    private static int columns;
    private static int rows;
    private static int[][] pathRecords;
    private static int ticks;
    private static int shakeTicks;
    private static int shakeSize;
    // keys down now, keys pressed since the last tick, and keys consumed until pressed again
    private static int keys;
    private static int fresh;
    private static int consumed;
    private static int held;
    private static int pressed;

    /**
     * Every Actor makes one of these, so nothing is loaded here.
     */
    public StreamReader() {
        this.setFullScreenMode(true);
    }

    /**
     * Loads sprites, images and tiles, fills the actor pool, gives the player its starting
     * figures, loads stage 0 and starts the loop.
     */
    final void init() {
        running = this;
        DebugMemory.recordMemory(true);
        sprites = new SpriteData[18];
        for (int i = 0; i < sprites.length; i++) {
            DataInputStream dis = open(new StringBuffer("/sprite").append(i).append(".bin").toString());
            sprites[i] = new SpriteData();
            sprites[i].load(dis);
            close(dis);
        }
        images = new Image[16];
        // The first image that fails to load ends this loop, so it and every later image, and the
        // tiles, stay null.
        try {
            for (int i = 0; i < images.length; i++) {
                images[i] = Image.createImage(new StringBuffer("/image").append(i).append(".png").toString());
            }
            tiles = Image.createImage("/tiles.png");
        } catch (IOException ex) {
            DebugMemory.logException(ex);
        }
        actors = new Actor[32];
        nextIndex = new int[actors.length];
        firstIndex = -1;
        for (int i = 0; i < actors.length; i++) {
            actors[i] = new Actor();
        }
        // Plain hits cost defaultCost, the strong moves (actions 11 and 15) strongCost and the
        // cutscene strike strikeCost.
        Actor.maxHealth = 1000;
        Actor.health = Actor.maxHealth;
        Actor.defaultCost = 10;
        Actor.strongCost = 25;
        Actor.strikeCost = 40;
        // The stage is loaded before the thread starts, so the first tick never meets null stage
        // arrays.
        loadStage(0, false);
        setState(7);
        new Thread(this).start();
    }

    public final void run() {
        while (!exitRequested) {
            this.tick();
            this.repaint();
            this.serviceRepaints();
            // Ticks are at least 60 ms apart, so there are at most about 16 a second.
            delay(60);
        }
    }

    /**
     * One tick of the game: the input snapshot, the path, the streaming of records, every actor's
     * update, the removal of finished records, the camera and the stage clear.
     */
    final void tick() {
        // a key tapped and let go between two ticks still counts, once, as pressed and held
        held = (keys | fresh) & ~consumed;
        // Only keys pressed since the last tick count as pressed, so a press is seen on one tick
        // only.
        pressed = fresh & ~consumed;
        fresh = 0;
        ticks++;
        // This changes once every 8 ticks: ticks 16 to 23 all give 2.
        tickCount = ticks >> 3;
        // The countdown comes first so that a new hit starts a full shake. A strong hit wins over
        // a combo hit in the same tick.
        if (shakeTicks > 0) {
            shakeTicks--;
        }
        if (strongHit) {
            shakeTicks = 6;
            shakeSize = 4;
        } else if (comboHit) {
            shakeTicks = 4;
            shakeSize = 2;
        }
        // The hit flags last one tick and have to be set again to shake again.
        strongHit = false;
        comboHit = false;
        // The clear pause freezes everything but its timer. When the timer runs out, the next
        // stage loads with the player kept.
        if (phase == 10) {
            if (--GameState.timer <= 0) {
                loadStage(GameState.step % STAGES, true);
                setState(7);
            }
            return;
        }
        if (animSetIndex >= 0) {
            // frameTick -1 restarts the path. Each keyframe tick lasts 3 game ticks.
            if (frameTick == -1) {
                frameCounter = 0;
            } else {
                frameCounter++;
            }
            // Example: frameCounter 7 gives keyframe tick 2.
            frameTick = frameCounter / 3;
            byte[][] tracks = animSet[animSetIndex];
            int last = 0;
            for (int t = 0; t < tracks.length; t++) {
                // Keyframes are 8 bytes each and start with their tick, so byte length - 8 is the
                // last keyframe's tick. Every track needs at least one keyframe.
                last = Math.max(last, tracks[t][tracks[t].length - 8] & 0xFF);
            }
            // The path is over once its last tick has passed. Bound actors are unbound, the pause
            // is lifted and the owner record is marked finished.
            if (frameTick > last) {
                for (int i = firstIndex; i >= 0; i = nextIndex[i]) {
                    if (actors[i].animIndex >= 0) {
                        actors[i].animIndex = -1;
                        if (actors[i] == Actor.player) {
                            Actor.player.requestReset();
                        }
                    }
                }
                animSetIndex = -1;
                setPaused(false);
                flags[pathOwner] |= 0x20;
            }
        }
        int next;
        // Actors that leave the window around the camera are released, and records that come
        // into it are spawned unless they are used up (0x400) or finished (0x20).
        for (int i = firstIndex; i >= 0; i = next) {
            // next is read first because deactivate unlinks i.
            next = nextIndex[i];
            int x = actors[i].posX >> 8;
            // Release happens 160 px outside the 240 px view, but spawning happens only within 40
            // px of it. The 120 px between them keep a record from spawning and releasing over and
            // over.
            if ((x < cameraX - 160 || x > cameraX + 400) && actors[i].release()) {
                deactivate(i);
            }
        }
        for (int r = 0; r < offsets.length; r++) {
            // The record's x in pixels, at bytes 10 and 11, unsigned big endian.
            int x = readValue(bytes, offsets[r] + 10, 2);
            if ((flags[r] & 0x420) == 0 && x >= cameraX - 40 && x <= cameraX + 280) {
                // At most one active actor per record.
                if (active(r) == null) {
                    // allocate returns null when all 32 slots are taken.
                    allocate(r, false).init();
                }
            }
        }
        // The player's death loads the stage again, new records and all, from inside its own
        // update, and what is left of this tick then belongs to the old stage.
        byte[] loaded = bytes;
        for (int i = firstIndex; i >= 0 && loaded == bytes; i = next) {
            next = nextIndex[i];
            Actor a = actors[i];
            // An actor bound to the running path follows it in place of its own update.
            if (animSetIndex >= 0 && a.animIndex >= 0) {
                a.updatePath();
            } else {
                a.update();
            }
        }
        if (loaded != bytes) {
            return;
        }
        // Actors whose records are finished get one more update this tick with flags 0x4003.
        for (int i = firstIndex; i >= 0; i = next) {
            next = nextIndex[i];
            Actor a = actors[i];
            if (a.index >= 0 && (flags[a.index] & 0x20) != 0) {
                a.flags = 0x4003;
                a.update();
            }
        }
        // The camera follows after everything has moved, so paint uses this tick's positions.
        follow(Actor.player);
        if (finished) {
            new UpdateTask(this).run();
        }
    }

    private static void follow(Actor a) {
        // This keeps the player 120 px from the left edge. Example: x 1000 on a 100 column map
        // gives 880, at most 1600 - 240 = 1360. A map narrower than 240 px pins the camera to 0.
        cameraX = Math.max(0, Math.min((a.posX >> 8) - 120, (columns << 4) - 240));
        // Everything is drawn 60 pixels higher, so the view covers the map from cameraY + 60.
        cameraY = Math.max(-60, Math.min((a.posY >> 8) - 220, (rows << 4) - 380));
    }

    /**
     * Reads /stage<n>.bin: the tile map, the records and the path sets. Every actor is freed and
     * the per-stage state starts again; the player (record 0) is spawned first, at the exit's
     * spawn point when keepPlayer is set.
     */
    static void loadStage(int n, boolean keepPlayer) {
        // slot -1 is what frees an actor, as in deactivate.
        for (int i = firstIndex; i >= 0; i = nextIndex[i]) {
            actors[i].slot = -1;
        }
        firstIndex = -1;
        stage = n;
        DataInputStream dis = open(new StringBuffer("/stage").append(n).append(".bin").toString());
        columns = readCount(dis);
        rows = readCount(dis);
        // One byte per cell, row by row: cell (c, r) is map[r * columns + c].
        map = new byte[columns * rows];
        readBytes(dis, map, 0, map.length);
        int count = readCount(dis);
        offsets = new int[count];
        flags = new int[count];
        areas = new short[count << 2];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < count; i++) {
            // offsets[i] is where record i starts in the joined bytes array.
            offsets[i] = out.size();
            // The length counts the two length bytes too, and they are written back into the
            // record. Example: length 30 reads 28 more bytes. A length under 2 cannot be read.
            int length = readCount(dis);
            byte[] record = new byte[length];
            record[0] = (byte) (length >> 8);
            record[1] = (byte) length;
            readBytes(dis, record, 2, length - 2);
            // bytes 14 to 21 of a record are its area: left, top, right and bottom
            for (int k = 0; k < 4; k++) {
                // Area values are cast to signed shorts.
                areas[(i << 2) + k] = (short) readValue(record, 14 + (k << 1), 2);
            }
            out.write(record, 0, length);
        }
        bytes = out.toByteArray();
        // Set, track and keyframe counts are read as signed bytes, so each has to stay under 128.
        int sets = readByte(dis);
        animSet = new byte[sets][][];
        pathRecords = new int[sets][];
        for (int s = 0; s < sets; s++) {
            int tracks = readByte(dis);
            animSet[s] = new byte[tracks][];
            pathRecords[s] = new int[tracks];
            for (int t = 0; t < tracks; t++) {
                pathRecords[s][t] = readCount(dis);
                animSet[s][t] = new byte[readByte(dis) << 3];
                readBytes(dis, animSet[s][t], 0, animSet[s][t].length);
            }
        }
        close(dis);
        // Per-stage state is cleared before the player spawns, so its init sees a fresh stage.
        finished = false;
        paused = false;
        animSetIndex = -1;
        maxX = 0;
        Actor.spawnCount = 0;
        Actor.kills = 0;
        Actor.waveIndex = 0;
        Actor.bossCall = false;
        Actor.cutscene = false;
        Actor.cutsceneSkip = false;
        DebugMemory.recordMemory(false);
        // Record 0 goes into an empty list, so the player is always first to update and first to
        // be drawn.
        Actor p = allocate(0, false);
        if (keepPlayer) {
            // The spawn point is in pixels, and the shift turns it into 24.8.
            p.posX = spawnX << 8;
            p.posY = spawnY << 8;
        } else {
            // Only a fresh start refills health; a kept player carries its health over.
            Actor.health = Actor.maxHealth;
        }
        follow(p);
        p.init();
    }

    /**
     * Takes a free actor, fills it from record objectIndex (-1 for none) and links it at the end
     * of the active list.
     */
    static Actor allocate(int objectIndex, boolean spawned) {
        for (int i = 0; i < actors.length; i++) {
            Actor a = actors[i];
            // load decides whether slot i is free. The lowest free slot wins.
            if (a.load(i, objectIndex)) {
                a.animIndex = -1;
                a.frameIndex = 0;
                nextIndex[i] = -1;
                if (firstIndex < 0) {
                    firstIndex = i;
                } else {
                    // Appending at the tail keeps spawn order as update and draw order, so later
                    // actors are drawn on top.
                    int last = firstIndex;
                    while (nextIndex[last] >= 0) {
                        last = nextIndex[last];
                    }
                    nextIndex[last] = i;
                }
                return a;
            }
        }
        return null;
    }

    static void deactivate(int slot) {
        if (slot < 0) {
            return;
        }
        if (firstIndex == slot) {
            firstIndex = nextIndex[slot];
        } else {
            for (int i = firstIndex; i >= 0; i = nextIndex[i]) {
                if (nextIndex[i] == slot) {
                    nextIndex[i] = nextIndex[slot];
                    break;
                }
            }
        }
        // nextIndex[slot] is left as it is, so a loop that has already read next carries on.
        actors[slot].slot = -1;
    }

    /**
     * Binds each track of the set that the last path trigger named to the active actor of the
     * track's record, and returns that set.
     */
    static int findPath(int owner) {
        // triggerValue has to be set first. A track whose record has no active actor is skipped.
        for (int t = 0; t < animSet[triggerValue].length; t++) {
            Actor a = active(pathRecords[triggerValue][t]);
            if (a != null) {
                a.animIndex = t;
                a.frameIndex = 0;
            }
        }
        return triggerValue;
    }

    /**
     * The active actor of a record, or null.
     */
    private static Actor active(int record) {
        for (int i = firstIndex; i >= 0; i = nextIndex[i]) {
            if (actors[i].index == record) {
                return actors[i];
            }
        }
        return null;
    }

    static short lookup(byte hi, byte lo) {
        // Big endian, signed: 0xFF, 0x38 gives -200.
        return (short) (((hi & 0xFF) << 8) | (lo & 0xFF));
    }

    /**
     * The tile code of the 16 x 16 cell under a fixed point position; 0 outside the map.
     */
    static byte tileAt(int x, int y) {
        // >> 8 turns 24.8 into pixels and >> 4 turns pixels into 16 px cells. Example: x 0x3200
        // (50 px) is column 3.
        int c = x >> 12;
        int r = y >> 12;
        if (c < 0 || r < 0 || c >= columns || r >= rows) {
            return 0;
        }
        return map[r * columns + c];
    }

    static void translate(short[] rect, int x, int y) {
        rect[0] += x;
        rect[1] += y;
        rect[2] += x;
        rect[3] += y;
    }

    static int readValue(byte[] b, int off, int n) {
        int value = 0;
        for (int k = 0; k < n; k++) {
            // Big endian, unsigned for up to 3 bytes: 0x01, 0x2C gives 300.
            value = (value << 8) | (b[off + k] & 0xFF);
        }
        return value;
    }

    protected final void paint(Graphics g) {
        graphics = g;
        g.setClip(0, 0, 240, 320);
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        int shift = 0;
        if (shakeTicks > 0) {
            // The sign flips every tick, so the view jitters left and right.
            shift = (shakeTicks & 1) == 0 ? shakeSize : -shakeSize;
        }
        g.translate(shift, 0);
        int top = cameraY + 60;
        for (int r = Math.max(0, top >> 4); r < rows && r << 4 < top + 320; r++) {
            for (int c = Math.max(0, cameraX >> 4); c < columns && c << 4 < cameraX + 240; c++) {
                // A tile code times 16 is its x in the one-row tile strip. The code is a signed
                // byte, so codes have to be 0 to 127.
                drawRegion(anchor, tiles, map[r * columns + c] << 4, 0, 16, 16, 0, (c << 4) - cameraX, (r << 4) - top, g);
            }
        }
        int next;
        for (int i = firstIndex; i >= 0; i = next) {
            next = nextIndex[i];
            actors[i].paint(g);
        }
        // The shift is undone first so the HUD does not shake.
        g.translate(-shift, 0);
        g.setClip(0, 0, 240, 320);
        g.setColor(0x402020);
        g.fillRect(4, 4, 100, 8);
        g.setColor(0xE03030);
        // A 100 px bar: 250 of 1000 health draws 25 px, and negative health draws nothing.
        g.fillRect(4, 4, Math.max(0, 100 * Actor.health / Actor.maxHealth), 8);
        g.setColor(0xFFFFFF);
        g.drawString(Integer.toString(Actor.score), 236, 2, Graphics.TOP | Graphics.RIGHT);
    }

    static void drawRegion(int anchor, Image image, int x, int y, int w, int h, int transform, int px, int py, Graphics g) {
        g.drawRegion(image, x, y, w, h, TRANSFORMS[transform], px, py, anchor);
    }

    protected final void keyPressed(int keyCode) {
        int bit = this.keyBit(keyCode);
        keys |= bit;
        fresh |= bit;
        // A new press lifts any earlier consume of this key.
        consumed &= ~bit;
    }

    protected final void keyReleased(int keyCode) {
        // fresh is left alone, so a press released before the next tick still counts.
        keys &= ~this.keyBit(keyCode);
    }

    private int keyBit(int keyCode) {
        switch (keyCode) {
            case KEY_NUM1:
                return 32;
            case KEY_NUM2:
                return 64;
            case KEY_NUM3:
                return 128;
            case KEY_NUM5:
                return 512;
            case KEY_NUM8:
                return 4096;
            default:
                break;
        }
        // Number keys are checked first, so a key that is also a game action gives its number bit.
        // Unmapped keys give 0.
        switch (this.getGameAction(keyCode)) {
            case UP:
                return 1;
            case DOWN:
                return 2;
            case LEFT:
                return 4;
            case RIGHT:
                return 8;
            case FIRE:
                return 1048576;
            default:
                return 0;
        }
    }

    static boolean isHeld(int mask) {
        return (held & mask) != 0;
    }

    static boolean isPressed(int mask) {
        return (pressed & mask) != 0;
    }

    static void consume(int mask) {
        consumed |= mask;
        // The key is also cleared from this tick's snapshot, so later checks in the same tick see
        // it as off.
        held &= ~mask;
        pressed &= ~mask;
    }

    static void setState(int state) {
        phase = state;
    }

    static void setPaused(boolean value) {
        paused = value;
    }

    /**
     * Lets one stage clear through: only the running canvas, with a finished stage that is not
     * yet in the clear pause.
     */
    static boolean shouldUpdate(StreamReader game) {
        // phase 10 is already the clear pause, so each clear runs once.
        return game == running && finished && phase != 10 && !exitRequested;
    }

    /**
     * Starts /music.mid, looping, the first time it is asked for.
     */
    static void playMusicTrack() {
        if (music != null) {
            return;
        }
        try {
            music = Manager.createPlayer(StreamReader.class.getResourceAsStream("/music.mid"), "audio/midi");
            // -1 loops the track without end.
            music.setLoopCount(-1);
            music.start();
        } catch (Exception ex) {
            DebugMemory.logException(ex);
        }
    }

    static void shutdown() {
        if (music != null) {
            music.close();
            // Cleared so a later playMusicTrack can start the music again.
            music = null;
        }
    }

    static int random(int min, int max) {
        // Both ends are included: random(2, 5) gives 2 to 5. max has to be at least min.
        return min + rng.nextInt(max - min + 1);
    }

    static void delay(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ex) {
        }
    }

    private static DataInputStream open(String name) {
        return new DataInputStream(StreamReader.class.getResourceAsStream(name));
    }

    private static void close(DataInputStream dis) {
        try {
            dis.close();
        } catch (IOException ex) {
            DebugMemory.logException(ex);
        }
    }

    /**
     * Read failures are logged and give 0, so a short file reads as zeros.
     */
    static int readInt(DataInputStream dis) {
        try {
            return dis.readInt();
        } catch (IOException ex) {
            DebugMemory.logException(ex);
            return 0;
        }
    }

    static short readShort(DataInputStream dis) {
        try {
            return dis.readShort();
        } catch (IOException ex) {
            DebugMemory.logException(ex);
            return 0;
        }
    }

    static byte readByte(DataInputStream dis) {
        try {
            return dis.readByte();
        } catch (IOException ex) {
            DebugMemory.logException(ex);
            return 0;
        }
    }

    static int readCount(DataInputStream dis) {
        try {
            // 0 to 65535.
            return dis.readUnsignedShort();
        } catch (IOException ex) {
            DebugMemory.logException(ex);
            return 0;
        }
    }

    static void readBytes(DataInputStream dis, byte[] buf, int off, int len) {
        try {
            dis.readFully(buf, off, len);
        } catch (IOException ex) {
            // On failure, the rest of buf keeps whatever it held before.
            DebugMemory.logException(ex);
        }
    }
}
