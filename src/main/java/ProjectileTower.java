/*
 * Implements an aimed weapon that works in two presses of fire: the first enters aiming mode with
 * the aim point pushed out along the body's facing direction, and the second launches a Missile at
 * that point and returns the game to play. While aiming, update counts down the timers, adds
 * random jitter to the aim and moves the camera to it, and steer lets the player push it within
 * the reach from getRangeRadius. Tuning values and sprite sets are static, so each constructed
 * instance overwrites them for all towers.
 */
import javax.microedition.lcdui.Graphics;

public class ProjectileTower
extends PlayerStat {
    private static int speedFactor;
    private static int jitterPeriod;
    private static int spread;
    private static int explosionSprite;
    private static int explosionSize;
    private static int explosionColor;
    private static int cloudColor;
    private static int cloudWidth;
    private static int cloudHeight;
    /**
     * Set by the first fire and cleared by the launching fire or reset; it gates jitter, camera
     * following and the aim marker.
     */
    private boolean aiming;
    private int velocityX;
    private int velocityY;
    /**
     * Offsets are fixed once per aim in fire, while velocity collects steering and jitter; the aim
     * point is always offset plus velocity.
     */
    private int offsetX;
    private int offsetY;
    private static Resources bulletSprites;
    protected static Resources effectSprites;
    protected short cooldown;
    private short jitterTimer;
    private int elapsed;
    private int range;

    public ProjectileTower(GameCanvas world, LoadingProgress body, Target target, int image, boolean alternate, int shots) {
        super(world, body, image, alternate, shots);
        speedFactor = ConfigTable.values[2][5][0];
        jitterPeriod = ConfigTable.values[2][7][0];
        spread = ConfigTable.values[2][8][0];
        // Range is per instance: the alternate flag reads a different table row.
        this.range = alternate ? ConfigTable.values[4][0][0] : ConfigTable.values[2][6][0];
        explosionSprite = ConfigTable.values[10][1][0];
        // Explosion size converted from world units with the same 40/1024 scale used for screen
        // mapping.
        explosionSize = ConfigTable.values[10][0][1] * 40 >> 10;
        // Packs three table entries as red, green and blue bytes of one 0xRRGGBB colour.
        explosionColor = ConfigTable.values[10][1][2] << 16 | ConfigTable.values[10][1][3] << 8 | ConfigTable.values[10][1][4];
        cloudColor = ConfigTable.values[10][1][5];
        cloudWidth = ConfigTable.values[10][1][6];
        cloudHeight = ConfigTable.values[10][1][7];
        bulletSprites = ResourceManager.getInstance().bulletSprites;
        effectSprites = ResourceManager.getInstance().effectSprites;
    }

    /**
     * Only the bullet sprites are reloaded; effectSprites keeps the set fetched in the
     * constructor.
     */
    public final void refreshCache() {
        bulletSprites = ResourceManager.getInstance().bulletSprites;
    }

    /**
     * Works relative to the body centre and accepts distances strictly between radius minus reach
     * and radius, an open ring; with radius 100 and reach 30, distances 71 to 99 pass.
     */
    public final boolean isInRange(int x, int y) {
        x -= this.body.getCenterX();
        y -= this.body.getCenterY();
        int inner = this.getRadius() - this.getRangeRadius();
        int outer = this.getRadius();
        int distance = Geometry.distance(x, y);
        return distance > inner && distance < outer;
    }

    /**
     * The reach grows by half the current frame width when a frame exists.
     */
    private int getRangeRadius() {
        Frame frame = this.body.getFrame();
        if (frame != null) {
            return this.range + frame.getWidth() / 2;
        }
        return this.range;
    }

    /**
     * Scales both components by reach/length, keeping the direction; if distance reports 50 for
     * (30, 40) and reach is 25, the velocity becomes (15, 20).
     */
    private void clampVelocity() {
        int length = Geometry.distance(this.velocityX, this.velocityY);
        int reach = this.getRangeRadius();
        if (length > reach) {
            this.velocityX = this.velocityX * reach / length;
            this.velocityY = this.velocityY * reach / length;
        }
    }

    protected final void onStart() {
    }

    /**
     * The delay and cooldown timers tick even when not aiming; x and y are the origin the aim
     * offset is added to.
     */
    public final void update(int time, int x, int y) {
        // Timers are shorts counted down by the elapsed time and clamped at zero so they never
        // wrap negative.
        this.delay = (short)(this.delay - time);
        if (this.delay < 0) {
            this.delay = 0;
        }
        this.cooldown = (short)(this.cooldown - time);
        if (this.cooldown < 0) {
            this.cooldown = 0;
        }
        if (this.aiming) {
            this.elapsed += time;
            this.jitterTimer = (short)(this.jitterTimer - time);
            if (this.jitterTimer <= 0) {
                // Adding jitterPeriod instead of assigning it keeps the overshoot, so a large frame
                // step does not drift the jitter schedule.
                this.jitterTimer = (short)(this.jitterTimer + jitterPeriod);
                // Each jitter period nudges the aim by a random step in [-spread, spread] on both
                // axes, then the aim is pulled back inside the reach.
                this.velocityX += Randomizer.between(-spread, spread);
                this.velocityY += Randomizer.between(-spread, spread);
                this.clampVelocity();
            }
            // Aim point is start offset plus steered velocity plus the caller's origin; the camera
            // follows it while aiming.
            this.world.getCamera().setPosition(this.offsetX + this.velocityX + x, this.offsetY + this.velocityY + y);
        }
    }

    /**
     * With time 50 and speedFactor 200 each pressed key moves the aim by 10; integer division
     * drops steps under one unit, so time 4 gives 0.
     */
    public final void steer(int time, boolean left, boolean right, boolean up, boolean down) {
        if (left) {
            // Steering rate is time times speedFactor per thousand, applied per pressed direction;
            // opposite keys cancel.
            this.velocityX -= time * speedFactor / 1000;
        }
        if (right) {
            this.velocityX += time * speedFactor / 1000;
        }
        if (up) {
            this.velocityY -= time * speedFactor / 1000;
        }
        if (down) {
            this.velocityY += time * speedFactor / 1000;
        }
        this.clampVelocity();
    }

    public final boolean isReady() {
        return !this.aiming;
    }

    public final boolean isAiming() {
        return this.aiming;
    }

    public final boolean isGuided() {
        return false;
    }

    public final boolean isHoming() {
        return false;
    }

    public final boolean isDetonating() {
        return false;
    }

    public void fire() {
        // With no shots left it only triggers key state 3 and leaves aiming unchanged.
        if (this.lifetime + this.age <= 0) {
            KeyState.trigger(3, false);
            return;
        }
        // Both cooldown and delay must have counted down to zero before either press does
        // anything.
        if (this.cooldown > 0) {
            return;
        }
        if (this.delay > 0) {
            return;
        }
        if (!this.aiming) {
            this.aiming = true;
            this.elapsed = 0;
            this.velocityX = 0;
            this.velocityY = 0;
            this.offsetX = 0;
            this.offsetY = 0;
            // Direction 1 pushes the start point down, 3 up, 0 right and 2 left by radius minus
            // reach, the inner edge of isInRange; any other value leaves the offset at zero.
            int direction = this.body.getDirection();
            if (direction == 1) {
                this.offsetY = this.getRadius() - this.getRangeRadius();
            } else if (direction == 3) {
                this.offsetY = -(this.getRadius() - this.getRangeRadius());
            } else if (direction == 0) {
                this.offsetX = this.getRadius() - this.getRangeRadius();
            } else if (direction == 2) {
                this.offsetX = -(this.getRadius() - this.getRangeRadius());
            }
            this.world.setState(GameCanvas.STATE_AIM);
            return;
        }
        // Adding fireDelay keeps any leftover cooldown instead of overwriting it.
        this.cooldown = (short)(this.cooldown + this.fireDelay);
        int aimX = this.offsetX + this.velocityX;
        int aimY = this.offsetY + this.velocityY;
        // Trail time follows the length of effect animation 6 scaled by power per thousand; 8
        // frames with power 500 gives 8*100*500/1000 = 400.
        int trailTime = effectSprites.frames[6].length * 100 * this.power / 1000;
        // The missile is placed at the body position plus the aim offset, in world coordinates.
        this.world.addMissile(new Missile(this.world, this, this.image, aimX + this.body.getX(), aimY + this.body.getY(), 0, 0, 0, this.power, trailTime, false, this.damage));
        this.consumeShot();
        this.aiming = false;
        // Leaving aiming restores the body and switches the canvas back to play, undoing the state
        // set by the first press.
        this.body.setReady(true);
        this.world.setState(GameCanvas.STATE_PLAY);
    }

    public final void onStop() {
    }

    public final boolean isFinished() {
        return false;
    }

    public final void onHit(Target target, Missile missile) {
        this.applyHit(target, missile);
        this.world.spawnEffect(0, explosionSprite, explosionSize, explosionColor, missile.getX(), missile.getY(), cloudColor, cloudWidth, cloudHeight);
        KeyState.trigger(5, false);
    }

    public final void onMiss(Missile missile) {
        // Misses go through the same damage path with a null target.
        this.applyHit(null, missile);
        this.world.spawnEffect(0, explosionSprite, explosionSize, explosionColor, missile.getX(), missile.getY(), cloudColor, cloudWidth, cloudHeight);
        KeyState.trigger(5, false);
    }

    /**
     * Velocity and offsets are left as they are; the next fire that starts aiming zeroes them.
     */
    public final void reset() {
        this.world.setState(GameCanvas.STATE_PLAY);
        this.aiming = false;
    }

    public final void onPause() {
    }

    public final void render(Graphics graphics, Camera camera, int x, int y, int z) {
        if (this.aiming) {
            int aimX = this.offsetX + this.velocityX + x;
            int aimY = this.offsetY + this.velocityY + y;
            // The same 40/1024 rounding map as toScreenPosition: a point 1024 units right of the
            // camera gives (40960+512)>>10 = 40, so screenX 160.
            int screenX = 120 + ((aimX - camera.getX()) * 40 + 512 >> 10);
            int screenY = 160 + ((aimY - camera.getY()) * 40 + 512 >> 10);
            // The marker advances one animation frame per 100 units of aiming time.
            effectSprites.draw(graphics, 5, this.elapsed / 100, screenX, screenY, 0);
        }
    }

    // Scales world coordinates by 40/1024 (rounded) relative to the camera and centres them on the 240x320 screen
    public final int[] toScreenPosition(Camera camera, int x, int y) {
        int aimX = this.offsetX + this.velocityX + x;
        int aimY = this.offsetY + this.velocityY + y;
        return new int[]{120 + ((aimX - camera.getX()) * 40 + 512 >> 10), 160 + ((aimY - camera.getY()) * 40 + 512 >> 10)};
    }

    public final void renderTrail(Graphics graphics, Camera camera, Missile missile) {
        // The trail frame follows the missile's own elapsed time, not the tower's.
        int screenX = 120 + ((missile.getX() - camera.getX()) * 40 + 512 >> 10);
        int screenY = 160 + ((missile.getY() - camera.getY()) * 40 + 512 >> 10);
        effectSprites.draw(graphics, 6, missile.getElapsed() / 100, screenX, screenY, 1);
    }

    public final void renderImpact(Graphics graphics, Camera camera, Missile missile) {
        int screenX = 120 + ((missile.getX() - camera.getX()) * 40 + 512 >> 10);
        // The missile height is subtracted before mapping, so the impact sprite is drawn that far
        // above its ground position.
        int screenY = 160 + ((missile.getY() - missile.getHeight() - camera.getY()) * 40 + 512 >> 10);
        bulletSprites.draw(graphics, 2, missile.getElapsed() / 100, screenX, screenY, 1);
    }

    public final void renderOverlay(Graphics graphics, Camera camera) {
    }
}
