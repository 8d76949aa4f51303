import javax.microedition.lcdui.Graphics;

public class ProjectileTower
extends PlayerStat {
    private static int speedFactor;
    private static int reloadTime;
    private static int spread;
    private static int spriteId;
    private static int iconSize;
    private static int colorCode;
    private static int iconColor;
    private static int iconWidth;
    private static int iconHeight;
    private boolean launched;
    private int velocityX;
    private int velocityY;
    private int offsetX;
    private int offsetY;
    private static Resources cache;
    protected static Resources spriteSheet;
    protected short cooldown;
    private short shotTimer;
    private int elapsed;
    private int range;

    public ProjectileTower(GameCanvas gameCanvas, LoadingProgress loadingProgress, Target target, int n, boolean bl, int n2) {
        super(gameCanvas, loadingProgress, n, bl, n2);
        // These statics are shared by every instance, so each new tower overwrites them with the
        // same config values.
        speedFactor = ConfigTable.values[2][5][0];
        reloadTime = ConfigTable.values[2][7][0];
        spread = ConfigTable.values[2][8][0];
        // The flag passed to the superclass selects an alternative range entry.
        this.range = bl ? ConfigTable.values[4][0][0] : ConfigTable.values[2][6][0];
        spriteId = ConfigTable.values[10][1][0];
        // Icon size converted from world units with the same 40/1024 scale used for screen
        // mapping.
        iconSize = ConfigTable.values[10][0][1] * 40 >> 10;
        // Packs three config bytes into a 0xRRGGBB colour.
        colorCode = ConfigTable.values[10][1][2] << 16 | ConfigTable.values[10][1][3] << 8 | ConfigTable.values[10][1][4];
        iconColor = ConfigTable.values[10][1][5];
        iconWidth = ConfigTable.values[10][1][6];
        iconHeight = ConfigTable.values[10][1][7];
        cache = ResourceManager.getInstance().bulletSprites;
        spriteSheet = ResourceManager.getInstance().effectSprites;
    }

    public final void refreshCache() {
        cache = ResourceManager.getInstance().bulletSprites;
    }

    public final boolean isInRange(int n, int n2) {
        n -= this.body.getCenterX();
        n2 -= this.body.getCenterY();
        // Valid targets lie in a ring: farther than radius minus range reach, nearer than radius;
        // both bounds are exclusive.
        int n3 = this.getRadius() - this.getRangeRadius();
        int n4 = this.getRadius();
        int n5 = Geometry.distance(n, n2);
        return n5 > n3 && n5 < n4;
    }

    private int getRangeRadius() {
        Frame frame = this.body.getFrame();
        if (frame != null) {
            return this.range + frame.getWidth() / 2;
        }
        return this.range;
    }

    /**
     * Scales velocity down proportionally so its length never exceeds the range reach, keeping
     * direction; e.g. (300,400) with reach 250 becomes (150,200).
     */
    private void clampVelocity() {
        int n = Geometry.distance(this.velocityX, this.velocityY);
        int n2 = this.getRangeRadius();
        if (n > n2) {
            this.velocityX = this.velocityX * n2 / n;
            this.velocityY = this.velocityY * n2 / n;
        }
    }

    protected final void onStart() {
    }

    public final void update(int n, int n2, int n3) {
        // Timers are shorts counted down by the elapsed time n and clamped at zero so they never
        // wrap negative.
        this.delay = (short)(this.delay - n);
        if (this.delay < 0) {
            this.delay = 0;
        }
        this.cooldown = (short)(this.cooldown - n);
        if (this.cooldown < 0) {
            this.cooldown = 0;
        }
        if (this.launched) {
            this.elapsed += n;
            this.shotTimer = (short)(this.shotTimer - n);
            if (this.shotTimer <= 0) {
                // Adding reloadTime instead of assigning it keeps the overshoot, so a large frame
                // step does not drift the jitter schedule.
                this.shotTimer = (short)(this.shotTimer + reloadTime);
                // Each reload period nudges the aim by a random step in [-spread, spread] on both
                // axes, then the aim is pulled back inside the reach.
                int n4 = Randomizer.between(-spread, spread);
                int n5 = Randomizer.between(-spread, spread);
                this.velocityX += n4;
                this.velocityY += n5;
                this.clampVelocity();
            }
            // Aim point is start offset plus steered velocity plus the caller's origin; the world
            // cursor follows it while aiming.
            int n6 = this.offsetX + this.velocityX + n2;
            int n7 = this.offsetY + this.velocityY + n3;
            this.world.getCursor().setPosition(n6, n7);
        }
    }

    public final void steer(int n, boolean bl, boolean bl2, boolean bl3, boolean bl4) {
        if (bl) {
            // Steering rate is n times speedFactor per thousand, applied per pressed direction;
            // opposite keys cancel.
            this.velocityX -= n * speedFactor / 1000;
        }
        if (bl2) {
            this.velocityX += n * speedFactor / 1000;
        }
        if (bl3) {
            this.velocityY -= n * speedFactor / 1000;
        }
        if (bl4) {
            this.velocityY += n * speedFactor / 1000;
        }
        this.clampVelocity();
    }

    public final boolean isReady() {
        if (!this.launched) {
            return true;
        }
        return false;
    }

    public final boolean isLaunched() {
        return this.launched;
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

    /**
     * First accepted call starts aiming, second call fires; both wait for cooldown and delay to
     * reach zero.
     */
    public void fire() {
        Missile missile;
        // No shots left: signal key 3 and do nothing else.
        if (this.lifetime + this.age <= 0) {
            KeyState.trigger(3, false);
            return;
        }
        if (this.cooldown > 0) {
            return;
        }
        if (this.delay > 0) {
            return;
        }
        if (!this.launched) {
            this.launched = true;
            this.elapsed = 0;
            this.velocityX = 0;
            this.velocityY = 0;
            this.offsetX = 0;
            this.offsetY = 0;
            // The aim starts at the inner edge of the ring on the side the body faces; other
            // directions start at the centre.
            int n = this.body.getDirection();
            if (n == 1) {
                this.offsetY = this.getRadius() - this.getRangeRadius();
            } else if (n == 3) {
                this.offsetY = -(this.getRadius() - this.getRangeRadius());
            } else if (n == 0) {
                this.offsetX = this.getRadius() - this.getRangeRadius();
            } else if (n == 2) {
                this.offsetX = -(this.getRadius() - this.getRangeRadius());
            }
            this.world.setState(5);
            return;
        }
        // Cooldown accumulates fireDelay so the next shot waits at least that long.
        this.cooldown = (short)(this.cooldown + this.fireDelay);
        int n = this.offsetX + this.velocityX;
        int n2 = this.offsetY + this.velocityY;
        // Trail length scales with power: frames in animation 6 times 100, times power per mille;
        // e.g. 8 frames at power 500 gives 400.
        int n3 = spriteSheet.frames[6].length * 100 * this.power / 1000;
        this.world.addMissile(missile = new Missile(this.world, this, this.image, n + this.body.getX(), n2 + this.body.getY(), 0, 0, 0, this.power, n3, false, this.damage));
        this.consumeShot();
        this.launched = false;
        this.body.setReady(true);
        this.world.setState(1);
    }

    public final void onStop() {
    }

    public final boolean isFinished() {
        return false;
    }

    public final void onHit(Target target, Missile missile) {
        this.applyHit(target, missile);
        this.world.spawnEffect(0, spriteId, iconSize, colorCode, missile.getX(), missile.getY(), iconColor, iconWidth, iconHeight);
        KeyState.trigger(5, false);
    }

    public final void onMiss(Missile missile) {
        // A miss still applies the hit logic with a null target so area effects and the impact
        // effect happen at the landing point.
        this.applyHit(null, missile);
        this.world.spawnEffect(0, spriteId, iconSize, colorCode, missile.getX(), missile.getY(), iconColor, iconWidth, iconHeight);
        KeyState.trigger(5, false);
    }

    public final void reset() {
        this.world.setState(1);
        this.launched = false;
    }

    public final void onPause() {
    }

    public final void render(Graphics graphics, Camera camera, int n, int n2, int n3) {
        if (this.launched) {
            int n4 = this.offsetX + this.velocityX + n;
            int n5 = this.offsetY + this.velocityY + n2;
            // Same world-to-screen mapping as toScreenPosition: (dx*40+512)>>10 rounds dx*40/1024,
            // then offsets to the 120,160 screen centre; e.g. dx 1024 gives 120+40=160.
            int n6 = 120 + ((n4 - camera.getX()) * 40 + 512 >> 10);
            int n7 = 160 + ((n5 - camera.getY()) * 40 + 512 >> 10);
            // Animation frame advances once per 100 time units of aiming.
            int n8 = this.elapsed / 100;
            spriteSheet.draw(graphics, 5, n8, n6, n7, 0);
        }
    }

    // Scales world coordinates by 40/1024 (rounded) relative to the camera and centres them on the 240x320 screen
    public final int[] toScreenPosition(Camera camera, int n, int n2) {
        int n3 = this.offsetX + this.velocityX + n;
        int n4 = this.offsetY + this.velocityY + n2;
        int[] arrn = new int[]{120 + ((n3 - camera.getX()) * 40 + 512 >> 10), 160 + ((n4 - camera.getY()) * 40 + 512 >> 10)};
        return arrn;
    }

    public final void renderTrail(Graphics graphics, Camera camera, Missile missile) {
        int n = missile.getX();
        int n2 = missile.getY();
        int n3 = 120 + ((n - camera.getX()) * 40 + 512 >> 10);
        int n4 = 160 + ((n2 - camera.getY()) * 40 + 512 >> 10);
        int n5 = missile.getElapsed() / 100;
        spriteSheet.draw(graphics, 6, n5, n3, n4, 1);
    }

    public final void renderImpact(Graphics graphics, Camera camera, Missile missile) {
        int n = missile.getHeight();
        int n2 = missile.getX();
        int n3 = missile.getY();
        int n4 = 120 + ((n2 - camera.getX()) * 40 + 512 >> 10);
        int n5 = missile.getElapsed() / 100;
        // Impact is drawn raised by the missile height, so height is subtracted from the world y
        // before mapping to the screen.
        int n6 = 160 + ((n3 - n - camera.getY()) * 40 + 512 >> 10);
        cache.draw(graphics, 2, n5, n4, n6, 1);
    }

    public final void renderOverlay(Graphics graphics, Camera camera) {
    }
}
