/*
 * Runs a whole MIDP phone game on one canvas. screenState picks which paint method paintScreen
 * calls and which branch handleMenuInput runs each frame, and resetScreen is called after nearly
 * every change of screenState to set that screen's titles, soft keys, menu range and music. Play
 * happens while screenState is 18: paintGame scrolls the background, runs small enemies, sends in
 * one large attacker at a time (enemyMode 0 gunship, 1 tank, 20 boss, 30 closing walls, 10 none),
 * and resolves shots, bombs and pickups against health. paintCutscene loads the level sprites over
 * several frames before play and releaseLevelAssets drops them on the way back to the menus, so
 * the gameplay methods assume that loading pass has run. Kill counts become stage scores that feed
 * a five-entry high score table, and both that table and the unlocked stages are kept in
 * record-store records.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class GameScreen extends GameCanvasBase {

	/**
	 * Created in onStateChanged(0) and used by the static setMusic and stopMusic, so neither may
	 * run before that first state change.
	 */
	private static SoundManager soundManager;
	/**
	 * Track ids registered with soundManager in onStateChanged(0); currentMusic holds whichever of
	 * them was last started, or -1 when nothing plays.
	 */
	public static int menuMusicId = 0;
	public static int gameMusicId = 1;
	/**
	 * One renderer serves every drawText call. Paint methods switch it between fontNormal and
	 * fontHighlight with setFont, and the last font set stays in effect for later calls until
	 * another method changes it.
	 */
	private static FontRenderer fontRenderer;
	private FontRenderer secondaryFontRenderer;
	private static SpriteFrame[] fontNormal;
	private static SpriteFrame[] fontHighlight;
	/**
	 * Chosen on the sound query screen (select turns it on, back turns it off) and toggled from
	 * the options and pause menus; setMusic does nothing while it is false.
	 */
	public static boolean musicEnabled;
	public static int levelCount;
	/**
	 * Stage 0 to 3. It indexes the per-stage tables in loadLevelAssets, the kill goals in
	 * paintGame and the stage score slots, and it is stored in the settings record.
	 */
	public static int selectedStage = 0;
	/**
	 * Text ids 40 to 43 for the four grid cells; handleMenuInput maps the id under menuSelection
	 * back to a stage number.
	 */
	public static int[] levelTextIds;
	/**
	 * Highest stage grid index the player may move to. It is raised to selectedStage + 1 after a
	 * won stage and saved, and the stage grid input caps it at 3.
	 */
	public static int unlockedStages = 0;
	public static int spareScore = 0;
	/**
	 * Per-stage results, enemiesDestroyed * 100 (the last stage adds 5000 when won), summed into
	 * finalScore for the high score table.
	 */
	public static int stageScore0 = 0;
	public static int stageScore1 = 0;
	public static int stageScore2 = 0;
	public static int stageScore3 = 0;
	public static int iconYSpare = 0;
	/**
	 * Y positions of the badge icons on the scrolling briefing and guide screens. drawWrappedText
	 * sets one when scrollIndex reaches its trigger line, and handleMenuInput moves it by
	 * lineHeight on each scroll step so the icon tracks the text.
	 */
	public static int iconY0 = 0;
	public static int iconY1 = 0;
	public static int iconY2 = 0;
	public static int iconY3 = 0;
	public static int iconY4 = 0;
	public static int iconY5 = 0;
	public static int iconY6 = 0;
	public static boolean spareFlag = false;
	public Image goBanner;
	public Image splashImage;
	public Image introImage;
	public Image backgroundImage;
	public Image menuBackground;
	public Image cursorImage;
	public Image softKeyLeftImage;
	public Image softKeyRightAltImage;
	public Image softKeyRightImage;
	public Image softKeyRightGameImage;
	public Image loadingImage;
	public Image congratsImage;
	public Image panelImage;
	public static Image badgeIcon0;
	public static Image badgeIcon1;
	public static Image badgeIcon2;
	public static Image badgeIcon3;
	public static Image badgeIcon4;
	public static Image badgeIconSpare;
	public static Image badgeIcon5;
	public static Image levelButtonSelected;
	public static Image levelButton;
	public static Image levelButtonLocked;
	/**
	 * Built together by paintScoreBoard when missing and dropped by resetScreen, so each result
	 * screen rebuilds them.
	 */
	public Sprite victorySprite;
	public Sprite messageSprite;
	public Sprite defeatSprite;
	public Image scrollTile;
	public Image scoreIcon;
	public Image hudTopBar;
	public Image hudLeft;
	public Image lifeIcon;
	public Image hudSpare;
	/**
	 * secondTimer counts wall-clock seconds while an attacker is present; lastSecond holds the
	 * last seen seconds count modulo 10, so a change in that value marks a new second.
	 */
	public int secondTimer = 0;
	public int lastSecond = 0;
	/**
	 * Health starts at maxHealth and the HUD draws one life icon per point, so full health shows
	 * 40 icons.
	 */
	public int maxHealth = 40;
	public int health = maxHealth;
	/**
	 * While positive, shield takes the full damage of a hit instead of health; each level starts
	 * it at startShield.
	 */
	public int startShield = 0;
	public int shield = startShield;
	/**
	 * Hit strengths. Shield loses the full value and health loses half, so a bomb (8) costs 4
	 * health and a boss hit (14) costs 7.
	 */
	public int damageBase = 6;
	public int damagePlain = 4;
	public int damageGunner = 6;
	public int damageBomb = 8;
	public int damageHeavy = 12;
	public int damageBoss = 14;
	public Image hudBadge0;
	public Image hudBadge2;
	public Image hudBadge1;
	public Image hudBadge3;
	public Image hudBadgeGlow0;
	public Image hudBadgeGlow2;
	public Image hudBadgeGlow1;
	public Image hudBadgeGlow3;
	/**
	 * Progress advances one step every 15 frames and the level ends when it reaches maxProgress;
	 * the HUD bar is progress pixels wide.
	 */
	public int maxProgress = 163;
	public int progress = 0;
	/**
	 * Retreat pressure. While it is positive the gunship and tank climb 4 px per point each frame
	 * and stop choosing bomb attacks. It grows while progress is held near the end and after every
	 * 12 seconds of an attack, and it is reset when a new wave starts.
	 */
	public int progressBonus = 0;
	/**
	 * Selected weapon, cycled through 0..maxWeapon with key 0. maxWeapon is copied from
	 * maxWeapon0..3 per stage, so stage 0 offers only weapon 0 and stage 3 offers all four.
	 */
	public int weaponIndex = 0;
	public int defaultMaxWeapon = 3;
	public int maxWeapon = 3;
	public int maxWeapon0 = 0;
	public int maxWeapon1 = 1;
	public int maxWeapon2 = 2;
	public int maxWeapon3 = 3;
	/**
	 * Set once health reaches 0; onStateChanged(1) uses it to send an interrupted game to the loss
	 * screen instead of the pause menu.
	 */
	public boolean levelFailed = false;
	public Sprite missileSprite;
	public static Sprite bombSprite;
	public static SpriteFrame[] bombFrames;
	public static AnimationSet bombSheet;
	public Sprite player;
	public Sprite muzzleFlash;
	public Sprite playerSpare;
	public Sprite shieldSprite;
	/**
	 * Player start x and y and the horizontal movement limits. Attackers spawn on the side away
	 * from the player, found by comparing the player's x with leftThreshold.
	 */
	public int leftThreshold = 100;
	public int rowY = 180;
	public int leftBound = 32;
	public int rightBound = 112;
	public Sprite enemyTank;
	public Sprite enemyTankAlt;
	public Sprite enemyBomb1;
	public Sprite enemyBomb2;
	/**
	 * True when the tank's last volley released both bombs, so both must fall past the screen
	 * before the attack ends.
	 */
	public boolean hasSecondBomb = false;
	/**
	 * 0 draws the tank with enemyTank; 1 draws it with enemyTankAlt, which copies enemyTank's
	 * sequence, frame and position. resetTank chooses it 50/50.
	 */
	public int useAltSprite = 0;
	public Sprite bossShip;
	public Sprite bossShipShadow;
	public Sprite dustEffect;
	public Sprite impactEffect;
	public Sprite laserImpact;
	public Sprite explosionEffect;
	public Sprite smokeEffect;
	public Sprite menuSprite;
	/**
	 * One-shot effect flags. Each is set when its animation starts and cleared by its paint method
	 * once the animation's advance returns false.
	 */
	public boolean impactActive = false;
	public boolean explosionActive = false;
	public Sprite playerHitEffect;
	public Sprite boostFlame;
	public Sprite healEffect;
	public Sprite damageEffect;
	public Sprite powerupEffect;
	public Sprite pageOverlay;
	public Sprite comboSprite;
	public Sprite comboSpriteFlash;
	public Sprite blastSprite;
	public boolean blastActive = false;
	/**
	 * Weapon 2. While missileMode is set, updateMissileMode launches a homing missile whenever
	 * none is in flight, for 101 frames counted by missileTimer.
	 */
	public boolean missileMode = false;
	public int missileTimer = 0;
	/**
	 * Recharge meters for the weapons (charge1 and charge0 follow below). A weapon fires only when
	 * its meter reaches the height of its HUD badge image, and firing resets the meter to 0.
	 */
	public int charge2 = 100;
	public int charge3 = 100;
	/**
	 * Shield, lightning and rapid fire each stay active for 101 frames after firing, counted by
	 * their timers in paintGame.
	 */
	public int shieldTimer = 0;
	public boolean shieldActive = false;
	public boolean lightningActive = false;
	public int lightningTimer = 0;
	public int charge1 = 100;
	public boolean rapidFireActive = false;
	public int rapidFireTimer = 0;
	public int charge0 = 100;
	public boolean damageEffectActive = false;
	public boolean hitEffectActive = false;
	public static SpriteFrame[] playerFrames;
	public static AnimationSet playerSheet;
	public static SpriteFrame[] effectFrames;
	public static AnimationSet effectSheet;
	public Sprite guardianSprite;
	/**
	 * Flags for the splat animations played by the lightning weapon; paintSplats clears each one
	 * when its animation ends.
	 */
	public boolean showSplatA = false;
	public boolean showSplatB = false;
	public boolean showSplatC = false;
	public boolean showSplatD = false;
	public boolean showSplatE = false;
	public boolean showComboSplat = false;
	public Sprite splatA;
	public Sprite splatB;
	public Sprite splatC;
	public Sprite splatD;
	public Sprite splatE;
	/**
	 * Per-hit damage, multiplied by damageMultiplier (2 during rage). A 15 hp gunship therefore
	 * takes three shots, or two in rage.
	 */
	public int bulletDamage = 5;
	public int lightningDamage = 10;
	public int missileDamage = 5;
	/**
	 * Frames left to show the attacker's health bar after a hit that did not destroy it;
	 * paintEnemyHealthBar counts it down.
	 */
	public int popupTimer = 0;
	/**
	 * 1 once the current gunship is destroyed; its falling bomb keeps being updated by
	 * updateGunshipBomb.
	 */
	public int gunshipDown = 0;
	public int gunshipMaxHp = 15;
	public int gunshipHp = gunshipMaxHp;
	public int spareLife = 0;
	/**
	 * resetBoss copies this into gunshipHp; damage to the boss itself is taken from bossHp.
	 */
	public int bossGunshipHp = 15;
	public int gunshipHpAlt = gunshipMaxHp;
	/**
	 * 1 after the boss is destroyed; on the last stage the level ends once this is set and
	 * progress is full.
	 */
	public int bossDown = 0;
	public int maxBossHp = 200;
	public int bossHp = maxBossHp;
	/**
	 * Set once the tank's firing animation reaches its midpoint, which releases enemyBomb1 (and
	 * enemyBomb2).
	 */
	public boolean tankBombsActive = false;
	public final int dirNone;
	public final int dirUp;
	public final int dirDown;
	public final int dirLeft;
	/**
	 * Tank AI state, using the same codes as enemyAiState: 0 bombing, 1 moving left, 2 moving
	 * right, 3 waiting to decide.
	 */
	public int tankState;
	public int tankDown;
	public int tankMaxHp;
	public int tankHp;
	/**
	 * Per-stage cap on dropped powerups. loadLevelAssets copies in powerups0..3, so stages 0 and 1
	 * get none.
	 */
	public int maxPowerups;
	public int powerups0;
	public int powerups1;
	public int powerups2;
	public int powerups3;
	/**
	 * Kills each stage needs by the time the progress bar fills; a stage that ends below its goal
	 * is lost.
	 */
	public int killGoal0;
	public int killGoal1;
	public int killGoal2;
	public int killGoal3;
	/**
	 * Per-stage spawn rates, copied into spawnRate by loadLevelAssets.
	 */
	public int spawnRate0;
	public int spawnRate1;
	public int spawnRate2;
	public int spawnRate3;
	public int spawnRate;
	/**
	 * Set by collecting a powerup. paintGame then doubles damageMultiplier until rageTimer passes
	 * 20 progress ticks, about 315 frames.
	 */
	public boolean rageMode;
	public int rageTimer;
	public int damageMultiplier;
	public int powerupsCollected;
	public boolean powerupFalling;
	public boolean powerupEffectActive;
	public int powerupTimer;
	public int powerupsDropped;
	public Sprite powerupSprite;
	public Sprite powerupSpriteSpare;
	/**
	 * Layers of the shared decoration animation set, reloaded when leaving the press-OK screen and
	 * when a level is lost; menu and result screens paint layer 0 or 1.
	 */
	public AnimationLayer[] levelLayers;
	public boolean healEffectActive;
	public boolean healFalling;
	public Sprite healSprite;
	/**
	 * Pixels per frame that gunship bombs and tank bombs fall.
	 */
	public int gunshipBombSpeed;
	public int tankBombSpeed;
	public Sprite gunshipBomb;
	/**
	 * The gun and launcher helper sprites are created by loadBossSprites on every stage, yet
	 * paintPlayer and paintLauncher draw them in every game frame.
	 */
	public static Sprite gunSprite;
	public static Sprite launcherSprite;
	public Sprite gunshipSprite;
	public Sprite bossSprite;
	public static Sprite bossFireSprite;
	public static Sprite bossBurstShotSprite;
	public static Sprite bossLaunchSprite;
	public static Sprite bossHitSprite;
	public static Sprite bossFlameHitSprite;
	/**
	 * bossFiring is cleared at the start of each boss frame and set by a burst, so the fire sprite
	 * shows only on frames that fire.
	 */
	public boolean bossFiring;
	public boolean bossLaunching;
	public boolean bossHitActive;
	/**
	 * Kind of the last boss projectile that hit; kind 1 plays the flame hit animation and halves
	 * the damage.
	 */
	public int lastHitKind;
	/**
	 * Start position for attackers. spawnY 330 lies below the 208-pixel screen, and attackers
	 * climb descentStep (30) pixels per frame up to hoverY (10).
	 */
	public int spawnX;
	public int spawnY;
	public int spawnSpare;
	public int hoverY;
	public int descentStep;
	/**
	 * AI state shared by the gunship, boss and walls, since only one attacker is active: 0 attack,
	 * 1 move left, 2 move right, 3 decide, 7 boss launcher shot.
	 */
	public int enemyAiState;
	public boolean enemyBombActive;
	public final int stateIdle;
	public final int stateLeft;
	public final int stateRight;
	public final int stateAttack;
	public final int stateSpecial;
	/**
	 * Beam geometry, reset when an attack starts. After the boss is down, updateBoss grows
	 * beamLength to 80 and then grows beamFade until it passes the screen height.
	 */
	public int beamLength;
	public int beamX;
	public int beamY;
	public int beamFade;
	/**
	 * Frame counter for timed AI steps: 8 steps of 4 px when moving, 6 frames of waiting in the
	 * decide state.
	 */
	public int stepCounter;
	/**
	 * State before the last decide step. A value of 0 makes the next decision a move toward the
	 * player, so attackers alternate between moving and attacking.
	 */
	public int previousState;
	public final int stateZero;
	public final int stateSeven;
	/**
	 * Number of times the boss found itself level with the player after a launcher shot; once it
	 * passes 2 the boss launches again.
	 */
	public int repeatCount;
	public final int attackRange;
	/**
	 * Frames into the current boss attack: 11 frames of wind-up, then the shots.
	 */
	public int attackTimer;
	/**
	 * Boss projectiles (EnemyProjectile), updated, drawn and tested against the player in
	 * paintGame.
	 */
	public Vector projectiles;
	public final int stateOne;
	public final int stateTwo;
	public final int clampB;
	public final int clampA;
	/**
	 * Wall waves run this level. Once 3 have run, the random wave roll no longer reaches the wall
	 * range.
	 */
	public int wallWaves;
	/**
	 * Current attacker: 0 gunship, 1 tank, 2 boss ship, 20 boss, 30 closing walls, 10 none (the
	 * next wave is chosen after waveDelay).
	 */
	public int enemyMode;
	/**
	 * Waves started this level. The first wave is fixed as a tank on stage 1 and as walls on stage
	 * 2.
	 */
	public int waveCount;
	/**
	 * Kills, shown in the HUD, compared with the stage's kill goal, and worth 100 points each in
	 * the stage score.
	 */
	public int enemiesDestroyed;
	/**
	 * False while an attacker is still climbing into place; the AI states run only once it is set.
	 */
	public boolean enemyInPosition;
	/**
	 * Frames without an attacker; a new wave starts when it reaches 100.
	 */
	public int waveDelay;
	/**
	 * Game frame count, kept bounded by dropping back to 1000 after 10000; timers test it modulo
	 * 5, 10 and 15.
	 */
	public int frameCounter;
	public int spareCounter;
	/**
	 * Two copies of scrollTile stacked vertically. Each moves down by scrollSpeed and jumps above
	 * the other once it passes the tile height.
	 */
	public int scrollBgY1;
	public int spareOffset;
	public int scrollBgY2;
	/**
	 * Background scroll in pixels per frame: 12 normally, 0 during the start countdown and while
	 * the player holds down against the walls.
	 */
	public static int scrollSpeed = 12;
	public static Random random;
	/**
	 * Logical screen size used for all layout; onStateChanged(0) sets it again.
	 */
	public static int width = 176;
	public static int height = 208;
	public static int currentMusic = -1;
	/**
	 * Which screen is shown. paintScreen and handleMenuInput switch on it and resetScreen
	 * configures it; 18 is gameplay.
	 */
	public static int screenState = 0;
	public static int fadeTimer;
	/**
	 * Soft key images to show; -1 hides that key.
	 */
	public static int softKeyLeftMode;
	public static int softKeyRightMode;
	/**
	 * String ids and y positions for a screen's title and body text; -1 means none.
	 */
	public static int titleTextIndex;
	public static int titleY;
	public static int subtitleTextIndex;
	public static int subtitleY;
	public static int menuOffset;
	/**
	 * Menu string id range, inclusive: item i shows string menuFirst + i, and menuSelection is
	 * 0-based within that range.
	 */
	public static int menuFirst;
	public static int menuLast;
	public static int menuY;
	public static int menuSpacing;
	public static int menuSelection;
	public static Image arrowUpImage;
	public static Image arrowDownImage;
	public static int arrowX = 0;
	public static int arrowY = 0;
	/**
	 * First visible line of wrapped text. Input moves it by one and drawWrappedText clamps it to
	 * the text.
	 */
	public static int scrollIndex = 0;
	/**
	 * Anchor, x and mode chosen per line by drawWrappedText; in MIDP Graphics, 20 is TOP|LEFT and
	 * 17 is TOP|HCENTER.
	 */
	public static int textAnchor = 20;
	public static int textX = 10;
	public static int lineHeight = 14;
	public static int textAlignMode = 0;
	/**
	 * Step of the frame-by-frame level load in paintCutscene; it is reset when gameplay is
	 * entered.
	 */
	public int introStep;
	/**
	 * Elapsed time from getElapsedTime, passed to sprite advance calls so animations follow real
	 * time.
	 */
	public int frameDeltaTime;
	/**
	 * Result of menuSprite.advance. Press OK is drawn and accepted only after that animation has
	 * finished.
	 */
	public boolean pressOkAnimating;
	/**
	 * Set while the display is wider than 240 px; updateFrame then skips input handling.
	 */
	public static boolean skipRender = false;
	public int maxGameTimer;
	/**
	 * Frames since the level started. For the first 31 frames scrolling stops and Go! is shown.
	 */
	public int startCountdown;
	public boolean showingGo;
	public static Sprite bossLaunchShotSprite;
	/**
	 * Set while a wall touches the player on that side, which blocks movement toward it.
	 */
	public static boolean leftBlocked;
	public static boolean rightBlocked;
	public Sprite leftWall;
	public Sprite rightWall;
	/**
	 * Speed at which the walls rise away; updateWalls moves them up by wallSpeed * 3 per frame.
	 */
	public static int wallSpeed;
	/**
	 * Boss laser geometry. The beam runs from laserTopY to laserBottomY, laserCurrentY is how far
	 * it has extended, laserSwing shifts its bottom end sideways and laserExtent lengthens it.
	 */
	public int defaultSwing;
	public int laserSwing;
	public int defaultLaserTopY;
	public int laserTopY;
	public int laserBottomY;
	public int laserCurrentY;
	public int laserSwingDir;
	public int laserTime;
	public int laserStartX;
	public int laserEndX;
	public int laserExtent;
	public int laserExtentDir;
	public boolean laserActive;
	/**
	 * Boss ship attack pattern: attackType 0 is the laser and 1 the guardian. attackDelay counts
	 * frames between attacks and attackRepeat counts how many attacks of the same type have run.
	 */
	public int attackType;
	public int attackDelay;
	public int attackRepeat;
	public int laserDelayA;
	public int laserDelayACur;
	public int laserDelayB;
	public int laserDelayBCur;
	public int laserMax;
	public int laserDelayCur;
	public int laserSpare;
	public int rageX;
	public int rageY;
	public int laserFade;
	public int laserFadeAlt;
	public boolean laserPending;
	public int guardianShiftX;
	/**
	 * Scratch box arrays (25 and 5 entries) reused by every collides call. Each test overwrites
	 * their contents, so results must not be kept across calls.
	 */
	private static CollisionBox[] sourceBoxes;
	private static CollisionBox[] targetBoxes;
	public static int lastKeyCode = -1;
	/**
	 * Name being typed, up to 8 letters; unused slots hold the null character.
	 */
	public static char[] nameBuffer = new char[9];
	public static byte nameLength = 0;
	/**
	 * Time of the last keypad press. After 3 seconds the cursor moves on, so the same key can
	 * start a new letter.
	 */
	private static long lastKeyTime;
	/**
	 * Keypad digit pressed last and the one pressed now; a different digit moves the cursor to the
	 * next slot.
	 */
	public static byte lastKeyPressed;
	public static byte currentKey;
	private static byte keyTwo = 2;
	private static byte keyThree = 3;
	private static byte keyFour = 4;
	private static byte keyFive = 5;
	private static byte keySix = 6;
	private static byte keySeven = 7;
	private static byte keyEight = 8;
	private static byte keyNine = 9;
	private static byte keyZero = 0;
	public String nameInput;
	public int cursorBlink;
	/**
	 * Letters cycled by each keypad digit, indexed by the digit; each row ends with the digit
	 * itself.
	 */
	private static char[][] keypadLetters = {
			{ ' ', '0' }, { ',', '.', '1' }, { 'A', 'B', 'C', '2' }, { 'D', 'E', 'F', '3' },
			{ 'G', 'H', 'I', '4' }, { 'J', 'K', 'L', '5' }, { 'M', 'N', 'O', '6' }, { 'P', 'Q', 'R', 'S', '7' },
			{ 'T', 'U', 'V', '8' }, { 'W', 'X', 'Y', 'Z', '9' } };
	public int highlightIndex;
	public int highlightIndexB;
	/**
	 * Stored in the settings record next to playerName.
	 */
	public static boolean newHighscore = false;
	public static int scoreCounter = 0;
	public static int maxScore = 100;
	public String playerName;
	/**
	 * Five high score entries, kept best-first by insertHighscore and read and written as record
	 * 1.
	 */
	public String[] highscoreNames;
	public int[] highscoreScores;
	/**
	 * Slot opened by insertHighscore for storeHighscore to fill.
	 */
	public static byte insertSlot = 0;
	public static int finalScore;
	public boolean resetHighscores;
	public static Vector scoreTexts;
	/**
	 * Aim point worked out when weapon 0 fires, using the same target search as the missile.
	 */
	public static int bulletX = 0;
	public static int bulletY = 300;
	public static int bulletTargetX = 90;
	public static int bulletTargetY = 18;
	public static int fxA = 0;
	public static int fxB = 0;
	public static int fxC = 0;
	public static int fxD = 0;
	public static int fxE = 0;
	public static int fxF = 0;
	public static int fxG = 0;
	public static boolean bulletReady = true;
	public static boolean bombReady = true;
	public static boolean bulletIdle = true;
	/**
	 * Small enemies: kind 0 plain, kind 1 gunners that release kind 2 shots. All are removed once
	 * below the screen.
	 */
	public static Vector enemies;
	/**
	 * Frames between spawn attempts for small enemies.
	 */
	public int enemySpawnTimer;
	public int enemyPhase;
	/**
	 * Missile flight state: the target, the per-step movement from computeMissilePath, the
	 * leftover pixels spread over the steps, and missileIdle while nothing is in flight (parked at
	 * 500,500).
	 */
	public static int missileX = 0;
	public static int missileY = 300;
	public static int missileTargetX = 90;
	public static int missileTargetY = 218;
	public static int deltaX = 0;
	public static int deltaY = 0;
	public static int stepX = 0;
	public static int stepY = 0;
	public static int stepRemainderY = 0;
	public static int stepRemainderX = 0;
	public static int stepCount = 0;
	public static boolean dirPositive = true;
	public static boolean toggleStep = true;
	public static boolean missileIdle = true;
	/**
	 * Shots from weapon 0, updated and tested against the current attacker by updatePlayerShots.
	 */
	public static Vector playerShots;

	/**
	 * Sets the per-stage tables and AI constants; resetLevelState restores most of these per-level
	 * values before each stage.
	 */
	public GameScreen(MIDlet midlet) {
		super(midlet);
		dirNone = 0;
		dirUp = 1;
		dirDown = 2;
		dirLeft = 3;
		// Attackers start in the decide state with previousState 0, so their first action is a
		// move toward the player.
		tankState = 3;
		tankDown = 0;
		tankMaxHp = 30;
		tankHp = tankMaxHp;
		// Per-stage tables indexed by selectedStage in loadLevelAssets: powerups0..3 cap powerup
		// drops, killGoal0..3 set the kills needed, and spawnRate0..3 are copied to spawnRate.
		maxPowerups = 10;
		powerups0 = 0;
		powerups1 = 0;
		powerups2 = 5;
		powerups3 = 5;
		killGoal0 = 6;
		killGoal1 = 8;
		killGoal2 = 10;
		killGoal3 = 0;
		spawnRate0 = 4;
		spawnRate1 = 6;
		spawnRate2 = 8;
		spawnRate3 = 0;
		spawnRate = 4;
		rageMode = false;
		rageTimer = 0;
		damageMultiplier = 1;
		powerupsCollected = 0;
		powerupFalling = false;
		powerupEffectActive = false;
		powerupTimer = 0;
		powerupsDropped = 0;
		healEffectActive = false;
		healFalling = false;
		gunshipBombSpeed = 10;
		tankBombSpeed = 20;
		lastHitKind = 0;
		spawnX = 100;
		// Below the 208-pixel screen, so attackers rise into view.
		spawnY = 330;
		spawnSpare = 0;
		hoverY = 10;
		descentStep = 30;
		enemyAiState = 3;
		enemyBombActive = false;
		stateIdle = 0;
		stateLeft = 1;
		stateRight = 2;
		stateAttack = 3;
		stateSpecial = 80;
		beamLength = 0;
		beamX = 0;
		beamY = 0;
		beamFade = 0;
		stepCounter = 0;
		previousState = 0;
		stateZero = 0;
		stateSeven = 7;
		repeatCount = 0;
		attackRange = 20;
		attackTimer = 0;
		stateOne = 1;
		stateTwo = 2;
		clampB = 30;
		clampA = 10;
		wallWaves = 0;
		enemyMode = 10;
		waveCount = 0;
		enemiesDestroyed = 0;
		enemyInPosition = false;
		waveDelay = 0;
		frameCounter = 0;
		spareCounter = 0;
		scrollBgY1 = 0;
		spareOffset = 0;
		scrollBgY2 = 320;
		introStep = 0;
		pressOkAnimating = true;
		maxGameTimer = 100;
		startCountdown = 0;
		showingGo = false;
		// Boss laser defaults; resetLevelState writes the same values back before each level.
		defaultSwing = 20;
		laserSwing = defaultSwing;
		defaultLaserTopY = 50;
		laserTopY = defaultLaserTopY;
		laserBottomY = 200;
		laserCurrentY = laserTopY + 10;
		laserSwingDir = 0;
		laserTime = 0;
		laserStartX = 110;
		laserEndX = 150;
		laserExtent = 0;
		laserExtentDir = 0;
		laserActive = true;
		attackType = 0;
		attackDelay = 0;
		attackRepeat = 0;
		laserDelayA = 20;
		laserDelayACur = laserDelayA;
		laserDelayB = 25;
		laserDelayBCur = laserDelayB;
		laserMax = 200;
		laserDelayCur = laserDelayBCur;
		laserSpare = 0;
		rageX = 118;
		rageY = 128;
		laserFade = 0;
		laserFadeAlt = 0;
		laserPending = true;
		guardianShiftX = -10;
		cursorBlink = 0;
		highlightIndex = 0;
		highlightIndexB = 0;
		playerName = "Anon";
		// Placeholders until loadHighscores replaces them, either from record 1 or with its
		// defaults.
		highscoreNames = new String[] { "xxxx", "xxxx", "xxxx", "xxxx", "xxxx" };
		highscoreScores = new int[5];
		resetHighscores = false;
		enemySpawnTimer = 0;
		enemyPhase = 0;
	}

	/**
	 * Handles the base canvas's state changes. State 0 sets up sound, fonts, shared buffers and
	 * saved settings; state 1 stops music and moves a running game to the pause or loss screen;
	 * state 5 restarts menu music on menu screens. The base class then receives the same state.
	 */
	public void onStateChanged(int state) {
		if (state == 0) {
			// Both tracks are registered here, before anything calls setMusic.
			soundManager = new SoundPlayer(this, 3);
			soundManager.registerTrack(menuMusicId, 29697, -1, 0);
			soundManager.registerTrack(gameMusicId, 29696, -1, 0);
			soundManager.setEnabled(true);
			setFrameRate(60);
			setRepeatDelay(600);
			splashImage = Resources.getImage(1030);
			secondaryFontRenderer = new FontRenderer();
			fontNormal = Resources.loadFrames(1027);
			fontHighlight = Resources.loadFrames(7168);
			fontRenderer = new FontRenderer();
			fontRenderer.setFont(fontNormal);
			SpriteFrame[] frames = Resources.loadFrames(6145);
			AnimationSet set = Resources.loadAnimationSet(6144);
			// The resource cache is released once the frames and the set are loaded; set.setFrames
			// links them afterwards.
			Resources.releaseCache();
			set.setFrames(frames);
			projectiles = new Vector(0, 0);
			if (menuSprite == null) {
				menuSprite = new Sprite();
				menuSprite.setAnimationSet(set);
				menuSprite.setSequence(0);
			}
			// String table behind getString; every titleTextIndex, subtitleTextIndex and menu id
			// refers to it.
			loadStrings(1034);
			loadArrows();
			// Scratch boxes for collides: 25 for the first sprite's boxes and 5 for the second's.
			sourceBoxes = CollisionBox.createArray(null, 25);
			targetBoxes = CollisionBox.createArray(null, 5);
			width = 176;
			height = 208;
			resetScreen();
			// Mode 0 reads the settings record, restoring playerName, selectedStage and
			// unlockedStages before any menu is shown.
			loadOrSaveSettings((byte) 0);
			random = new Random();
			levelCount = 4;
			levelTextIds = new int[levelCount];
			// The loop writes four entries per pass, so levelCount must be a multiple of 4; with 4
			// it runs once and fills cells 0 to 3 with ids 40 to 43.
			int index = 0;
			while (index < levelCount) {
				levelTextIds[index++] = 40;
				levelTextIds[index++] = 41;
				levelTextIds[index++] = 42;
				levelTextIds[index++] = 43;
			}
		} else if (state == 1) {
			stopMusic();
			// A game interrupted while running goes to the loss screen if health has already run
			// out and otherwise to the pause menu, so play does not continue unseen.
			if (screenState == 18) {
				if (levelFailed) {
					screenState = 27;
					resetScreen();
				} else {
					screenState = 15;
					resetScreen();
				}
			}
		} else if (state == 5 && (screenState == 7 || screenState == 22 || screenState == 11
				|| screenState == 2 || screenState == 5 || screenState == 4 || screenState == 12 || screenState == 13
				|| screenState == 8 || screenState == 21 || screenState == 38 || screenState == 33 || screenState == 27
				|| screenState == 26 || screenState == 10 || screenState == 6 || screenState == 39 || screenState == 42
				|| screenState == 41 || screenState == 40)) {
			// On the press-OK screen currentMusic is cleared first, so setMusic restarts the menu
			// track even if it was marked as already playing.
			if (screenState == 4) {
				currentMusic = -1;
			}
			// The screen list in the condition above matches those in resetScreen, paintScreen and
			// the options menu; a new menu screen has to be added to all of them.
			setMusic(menuMusicId);
		}
		super.onStateChanged(state);
	}

	public static void setMusic(int music) {
		// The pause menu never starts music, so the game track stays off until play resumes.
		if (screenState == 15) {
			return;
		}
		// Switches only when music is on and a different track is wanted, so paintScreen can call
		// this every frame without restarting the current track.
		if (musicEnabled && currentMusic != music) {
			stopMusic();
			soundManager.setEnabled(true);
			soundManager.playTrack(0, music);
			currentMusic = music;
		}
	}

	/**
	 * Stops track slot 0 and clears currentMusic, so the next setMusic starts a track again.
	 */
	public static void stopMusic() {
		soundManager.stopTrack(0);
		currentMusic = -1;
	}

	// Word-wraps the text into lines of at most maxWidth pixels; '^' forces a break, a leading '~' centres a line.
	public static void drawWrappedText(Graphics graphics, String text, int maxWidth, int visibleLines, int x, int y,
			int align) {
		// All measuring and drawing work on the upper-case copy. Each visible character counts 8
		// pixels and the space between two joined words counts 7.
		String upper = text.toUpperCase();
		int lastLine = -1;
		char[] chars = upper.toCharArray();
		int length = upper.length();
		// Sized from the text length with 50 spare entries. lineWidths has one fewer entry because
		// lineStarts also stores the end of the last line.
		int[] lineStarts = new int[length * 7 / maxWidth + 50];
		int[] lineWidths = new int[lineStarts.length - 1];
		// lineStarts[n] is the index of the separator before line n, so line n is the substring
		// from lineStarts[n] + 1 to lineStarts[n + 1]; the -1 makes the first line start at index
		// 0.
		lineStarts[0] = -1;
		int wordWidth = 0;
		for (int k = 0; k < length; k++) {
			if (chars[k] != ' ' && chars[k] != '^') {
				wordWidth += 8;
			}
			if (k == length - 1 || chars[k] == ' ' || chars[k] == '^') {
				if (lastLine != -1 && lineWidths[lastLine] + wordWidth + 8 <= maxWidth) {
					lineWidths[lastLine] += 7;
				} else {
					lastLine++;
				}
				lineWidths[lastLine] += wordWidth;
				// On the last character the end is k + 1 so the substring includes it; otherwise
				// the separator itself marks the end of the line.
				lineStarts[lastLine + 1] = k == length - 1 ? k + 1 : k;
				wordWidth = 0;
				// '^' is drawn as a space and pushes the following text onto a new line by
				// advancing lastLine without a word.
				if (chars[k] == '^') {
					chars[k] = ' ';
					lastLine++;
				}
			}
		}
		StringBuffer buffer = new StringBuffer(0);
		if (scrollIndex < 0) {
			scrollIndex = 0;
		}
		if (lastLine >= visibleLines) {
			if (scrollIndex >= lastLine - visibleLines) {
				scrollIndex = lastLine - visibleLines;
			}
		} else {
			scrollIndex = 0;
		}
		textAlignMode = 0;
		textAnchor = 20;
		// Draws visibleLines + 1 rows starting at scrollIndex; rows outside 0..lastLine are
		// skipped by the check below.
		for (int line = scrollIndex; line <= scrollIndex + visibleLines; line++) {
			// Alignment codes: -1 left at x with '~' lines centred, 17 centred on the screen, 20
			// and 15 left at x, 1001 centred at x.
			if (align == -1) {
				textAlignMode = 1;
				textAnchor = 20;
				textX = x;
			}
			if (align == 17) {
				textAnchor = 17;
				textX = width / 2;
			}
			if (align == 20) {
				textAnchor = 20;
				textX = x;
			}
			if (align == 15) {
				textAnchor = 20;
				textX = x;
			}
			if (align == 1001) {
				textAlignMode = 1;
				textAnchor = 17;
				textX = x;
			}
			if (line < lastLine + 1 && line > -1) {
				buffer.setLength(0);
				buffer.insert(0, upper.substring(lineStarts[line] + 1, lineStarts[line + 1]));
				// A line starting with '~' is re-aligned; only with align -1 is the '~' removed
				// before drawing.
				if (buffer.length() > 0 && buffer.charAt(0) == '~') {
					if (align == -1) {
						buffer = buffer.deleteCharAt(0);
						textAlignMode = 0;
						textAnchor = 17;
						textX = width >> 1;
					}
					if (align == 17) {
						textAnchor = 17;
						textX = width / 2;
					}
					if (align == 20) {
						textAnchor = 20;
						textX = 10;
					}
					if (align == 1001) {
						textAnchor = 17;
						textX = x;
					}
				}
				graphics.setColor(-1);
				drawText(graphics, buffer.toString(), textX, y + (line - scrollIndex) * lineHeight, textAnchor);
			}
			// The scroll extras below are drawn only when the text has more lines than fit.
			if (lastLine > visibleLines) {
				graphics.setClip(0, 0, width, height);
				graphics.setColor(255, 255, 255);
				// On the briefing screen each stage's badges appear when their trigger line
				// scrolls to the trigger position and stay while scrollIndex is inside the
				// following range. Their y starts 11 lines down, and handleMenuInput then shifts
				// it as the text scrolls.
				if (screenState == 8) {
					System.out.println("scrollcounter" + scrollIndex);
					if (selectedStage == 0) {
						if (scrollIndex == 5) {
							iconY0 = 11 * lineHeight;
							graphics.drawImage(badgeIcon0, 80, iconY0, 20);
						}
						if (scrollIndex > 5 && scrollIndex < 12) {
							graphics.drawImage(badgeIcon0, 80, iconY0, 20);
						}
						if (scrollIndex == 17) {
							iconY4 = 11 * lineHeight - 3;
							graphics.drawImage(badgeIcon4, 80, iconY4, 20);
						}
						if (scrollIndex > 17 && scrollIndex < 22) {
							graphics.drawImage(badgeIcon4, 80, iconY4, 20);
						}
					}
					if (selectedStage == 1) {
						if (scrollIndex == 6) {
							iconY1 = 11 * lineHeight;
							graphics.drawImage(badgeIcon1, 80, iconY1, 20);
						}
						if (scrollIndex > 6 && scrollIndex < 13) {
							graphics.drawImage(badgeIcon1, 80, iconY1, 20);
						}
					}
					if (selectedStage == 2) {
						if (scrollIndex == 5) {
							iconY2 = 11 * lineHeight - 8;
							graphics.drawImage(badgeIcon2, 80, iconY2, 20);
						}
						if (scrollIndex > 5 && scrollIndex < 11) {
							graphics.drawImage(badgeIcon2, 80, iconY2, 20);
						}
						if (scrollIndex == 19) {
							iconY5 = 11 * lineHeight - 8;
							graphics.drawImage(badgeIcon5, 80, iconY5, 20);
						}
						if (scrollIndex > 19 && scrollIndex < 25) {
							graphics.drawImage(badgeIcon5, 80, iconY5, 20);
						}
					}
					if (selectedStage == 3) {
						if (scrollIndex == 1) {
							iconY3 = 11 * lineHeight;
							graphics.drawImage(badgeIcon3, 80, iconY3, 20);
						}
						if (scrollIndex > 1 && scrollIndex < 7) {
							graphics.drawImage(badgeIcon3, 80, iconY3, 20);
						}
					}
				}
				// The same badge scheme for the enemy guide screen, with four badges at fixed
				// scroll positions.
				if (screenState == 42) {
					if (scrollIndex == 2) {
						iconY0 = 11 * lineHeight;
						graphics.drawImage(badgeIcon0, 80, iconY0, 20);
					}
					if (scrollIndex > 2 && scrollIndex < 9) {
						graphics.drawImage(badgeIcon0, 80, iconY0, 20);
					}
					if (scrollIndex == 14) {
						iconY1 = 11 * lineHeight;
						graphics.drawImage(badgeIcon1, 80, iconY1, 20);
					}
					if (scrollIndex > 14 && scrollIndex < 21) {
						graphics.drawImage(badgeIcon1, 80, iconY1, 20);
					}
					if (scrollIndex == 27) {
						iconY2 = 10 * lineHeight + 8;
						graphics.drawImage(badgeIcon2, 80, iconY2, 20);
					}
					if (scrollIndex > 27 && scrollIndex < 34) {
						graphics.drawImage(badgeIcon2, 80, iconY2, 20);
					}
					if (scrollIndex == 43) {
						iconY3 = 11 * lineHeight;
						graphics.drawImage(badgeIcon3, 80, iconY3, 20);
					}
					if (scrollIndex > 43 && scrollIndex < 50) {
						graphics.drawImage(badgeIcon3, 80, iconY3, 20);
					}
				}
				// The arrows sit centred near the bottom of the screen, except on screens 3 and
				// 33, which keep their own arrow positions.
				if (screenState != 3 && screenState != 33) {
					arrowX = width / 2;
					arrowY = height - 21;
				}
				// A down arrow shows while more lines lie below and an up arrow while the text is
				// scrolled past its top.
				if (screenState == 3) {
					if (scrollIndex < lastLine - visibleLines) {
						graphics.drawImage(arrowDownImage, width - 20, arrowY, 17);
					}
					if (scrollIndex > 0) {
						graphics.drawImage(arrowUpImage, width - 20, 48, 17);
					}
				} else {
					if (scrollIndex < lastLine - visibleLines) {
						graphics.drawImage(arrowDownImage, arrowX - 12, arrowY, 17);
					}
					if (scrollIndex > 0) {
						graphics.drawImage(arrowUpImage, arrowX + 12, arrowY, 17);
					}
				}
			}
		}
	}

	public void loadArrows() {
		// Scroll arrows used by drawWrappedText; loaded at start-up and again after the splash
		// screen.
		arrowUpImage = Resources.getImage(1028);
		arrowDownImage = Resources.getImage(1031);
	}

	/**
	 * All text goes through the shared renderer, in whichever font was set last.
	 */
	public static void drawText(Graphics graphics, String text, int x, int y, int align) {
		fontRenderer.drawText(graphics, text, x, y, align);
	}

	/**
	 * Prepares the screen named by screenState. It clears the per-screen images, the name entry
	 * and the layout fields, sets soft keys, text ids and menu range per screen (some screens also
	 * release level assets or compute a score), then picks the music. Callers change screenState
	 * first and then call this.
	 */
	public void resetScreen() {
		// These images and sprites are rebuilt lazily by the paint methods that use them.
		victorySprite = null;
		messageSprite = null;
		defeatSprite = null;
		loadingImage = null;
		levelButtonSelected = null;
		levelButton = null;
		levelButtonLocked = null;
		panelImage = null;
		// Name entry starts empty again after every screen change.
		nameBuffer = new char[9];
		nameLength = 0;
		scrollIndex = 0;
		softKeyLeftMode = -1;
		softKeyRightMode = -1;
		titleTextIndex = -1;
		titleY = -1;
		subtitleTextIndex = -1;
		subtitleY = -1;
		menuOffset = 0;
		menuFirst = -1;
		menuLast = -1;
		menuY = -1;
		menuSpacing = -1;
		switch (screenState) {
		case 2:
			softKeyLeftMode = 14;
			softKeyRightMode = 15;
			titleTextIndex = 1;
			titleY = height - 100;
			break;
		case 3:
			softKeyLeftMode = 8;
			break;
		case 4:
			softKeyLeftMode = 8;
			softKeyRightMode = -1;
			break;
		case 5:
			// Returning to the main menu drops all level sprites; a new game reloads them through
			// the loading screen.
			releaseLevelAssets();
			softKeyLeftMode = 5;
			softKeyRightMode = -1;
			// Main menu items are strings 17 to 23.
			menuFirst = 17;
			menuLast = 23;
			menuY = 50;
			menuSpacing = 20;
			menuSelection = 0;
			break;
		case 6:
			softKeyLeftMode = 5;
			softKeyRightMode = 12;
			// Stage grid: four cells with string ids 40 to 43.
			menuFirst = 40;
			titleY = 65;
			menuLast = 43;
			menuY = 90;
			menuSpacing = 30;
			menuSelection = 0;
			break;
		case 7:
			softKeyLeftMode = 13;
			softKeyRightMode = 11;
			titleTextIndex = 24;
			subtitleTextIndex = 65;
			subtitleY = 70;
			titleY = 8;
			menuSelection = 0;
			break;
		case 8:
			softKeyLeftMode = 8;
			softKeyRightMode = -1;
			// Briefing title and body text ids for the selected stage.
			switch (selectedStage) {
			case 0:
				titleTextIndex = 83;
				subtitleTextIndex = 79;
				break;
			case 1:
				titleTextIndex = 84;
				subtitleTextIndex = 80;
				break;
			case 2:
				titleTextIndex = 85;
				subtitleTextIndex = 81;
				break;
			case 3:
				titleTextIndex = 86;
				subtitleTextIndex = 82;
				break;
			default:
				break;
			}
			titleY = 8;
			menuSelection = 0;
			subtitleY = 70;
			break;
		case 10:
			softKeyLeftMode = 5;
			softKeyRightMode = 12;
			menuFirst = 36;
			menuLast = 37;
			menuY = 10;
			menuSpacing = 30;
			menuSelection = 0;
			break;
		case 11:
			softKeyLeftMode = -1;
			softKeyRightMode = 12;
			titleTextIndex = 25;
			titleY = 8;
			menuSelection = 0;
			break;
		case 12:
			softKeyLeftMode = -1;
			softKeyRightMode = 12;
			titleTextIndex = 22;
			subtitleTextIndex = 77;
			titleY = 8;
			menuSelection = 0;
			subtitleY = 118;
			break;
		case 13:
			softKeyLeftMode = -1;
			softKeyRightMode = 12;
			titleTextIndex = 21;
			subtitleTextIndex = 76;
			titleY = 8;
			menuSelection = 0;
			subtitleY = 125;
			break;
		case 14:
			softKeyLeftMode = 14;
			softKeyRightMode = 15;
			titleTextIndex = 23;
			subtitleTextIndex = 3;
			titleY = 8;
			menuSelection = 0;
			subtitleY = 102;
			break;
		case 15:
			softKeyLeftMode = 5;
			softKeyRightMode = -1;
			menuFirst = 33;
			menuLast = 35;
			menuY = 60;
			menuSpacing = 20;
			menuSelection = 0;
			break;
		case 16:
			softKeyLeftMode = -1;
			softKeyRightMode = -1;
			menuY = 20;
			menuSpacing = 25;
			menuSelection = 0;
			// The loading screen's overlay animation is created once here and dropped when loading
			// ends.
			if (pageOverlay == null) {
				SpriteFrame[] frames = Resources.loadFrames(20485);
				AnimationSet set = Resources.loadAnimationSet(20482);
				set.setFrames(frames);
				pageOverlay = new Sprite();
				pageOverlay.setAnimationSet(set);
				pageOverlay.setSequence(0);
				pageOverlay.setX(0);
				pageOverlay.setY(0);
			}
			break;
		case 18:
			// introStep restarts so that the next loading pass begins at step 0.
			introStep = 0;
			softKeyLeftMode = -1;
			softKeyRightMode = 7;
			break;
		case 19:
			softKeyLeftMode = 8;
			titleTextIndex = 32;
			titleY = 8;
			menuSelection = 0;
			menuLast = 1;
			menuFirst = 0;
			break;
		case 21:
			releaseLevelAssets();
			softKeyLeftMode = 8;
			titleTextIndex = 31;
			titleY = 8;
			menuSelection = 0;
			break;
		case 22:
			softKeyLeftMode = 14;
			softKeyRightMode = 15;
			titleTextIndex = 37;
			subtitleTextIndex = 4;
			titleY = 8;
			menuSelection = 0;
			subtitleY = 180;
			break;
		case 23:
			softKeyLeftMode = 14;
			softKeyRightMode = 15;
			titleTextIndex = -1;
			subtitleTextIndex = 2;
			subtitleY = height / 2 - 20;
			break;
		case 26:
			// Stage result screen. The stage score is stored here, before the level assets are
			// released.
			switch (selectedStage) {
			case 0:
				stageScore0 = enemiesDestroyed * 100;
				break;
			case 1:
				stageScore1 = enemiesDestroyed * 100;
				break;
			case 2:
				stageScore2 = enemiesDestroyed * 100;
				break;
			case 3:
				stageScore3 = enemiesDestroyed * 100;
				break;
			default:
				break;
			}
			releaseLevelAssets();
			softKeyLeftMode = 8;
			titleTextIndex = 28;
			titleY = 8;
			menuSelection = 0;
			break;
		case 27:
			releaseLevelAssets();
			softKeyLeftMode = 8;
			titleTextIndex = 29;
			titleY = 8;
			menuSelection = 0;
			break;
		case 30:
			softKeyLeftMode = 14;
			softKeyRightMode = 15;
			break;
		case 33:
			releaseLevelAssets();
			arrowX = width / 2;
			arrowY = 281;
			softKeyLeftMode = 8;
			titleTextIndex = 30;
			titleY = 8;
			menuSelection = 0;
			subtitleTextIndex = 74;
			subtitleY = height / 2 - 20;
			break;
		case 35:
			softKeyLeftMode = 8;
			titleTextIndex = 27;
			titleY = 8;
			menuSelection = 0;
			break;
		case 38:
			releaseLevelAssets();
			softKeyLeftMode = 8;
			titleTextIndex = 30;
			titleY = 8;
			menuSelection = 0;
			subtitleTextIndex = -1;
			subtitleY = height / 2 - 20;
			break;
		case 39:
			softKeyLeftMode = 5;
			softKeyRightMode = 12;
			menuFirst = 45;
			titleY = 65;
			menuLast = 47;
			menuY = 90;
			menuSpacing = 30;
			menuSelection = 0;
			break;
		case 40:
			softKeyLeftMode = -1;
			softKeyRightMode = 12;
			break;
		case 41:
			softKeyLeftMode = -1;
			softKeyRightMode = 12;
			titleTextIndex = 46;
			subtitleTextIndex = 75;
			titleY = 8;
			menuSelection = 0;
			subtitleY = 125;
			break;
		case 42:
			softKeyLeftMode = -1;
			softKeyRightMode = 12;
			titleTextIndex = 18;
			subtitleTextIndex = 78;
			titleY = 8;
			menuSelection = 0;
			subtitleY = 70;
			break;
		default:
			break;
		}
		// Frees whatever the resource cache still holds after this screen's assets were loaded.
		Resources.releaseCache();
		// Menu screens get the menu track, gameplay gets the game track, and every other screen is
		// silent.
		if (screenState != 7 && screenState != 22 && screenState != 11 && screenState != 2 && screenState != 5
				&& screenState != 4 && screenState != 12 && screenState != 13 && screenState != 8 && screenState != 21
				&& screenState != 38 && screenState != 33 && screenState != 27 && screenState != 26
				&& screenState != 10 && screenState != 6 && screenState != 39 && screenState != 42 && screenState != 41
				&& screenState != 40) {
			if (screenState == 18) {
				setMusic(gameMusicId);
			} else {
				stopMusic();
			}
		} else {
			setMusic(menuMusicId);
		}
	}

	// Loads the level assets a few at a time across frames, then starts the game.
	public void paintCutscene(Graphics graphics) {
		// Each frame runs at most one loading group, chosen by introStep, while the overlay
		// animation keeps playing; at step 26 the game starts.
		graphics.setColor(0);
		graphics.fillRect(0, 0, width, height);
		if (backgroundImage != null) {
			graphics.drawImage(backgroundImage, 0, 0, 20);
		}
		pageOverlay.paint(graphics);
		pageOverlay.advance(frameDeltaTime);
		// Steps 0 to 10 go to loadLevelAssets, which acts only on the even steps 2 to 10.
		if (introStep <= 10) {
			loadLevelAssets();
		}
		if (introStep == 12) {
			loadGunshipSprites();
		}
		if (introStep == 14) {
			loadBossSprites();
		}
		if (introStep == 16) {
			loadPowerupSprites();
		}
		if (introStep == 18) {
			loadTankSprites();
		}
		if (introStep == 20) {
			loadWallSprites();
		}
		if (introStep == 22) {
			loadSpareSprites();
		}
		if (introStep == 24) {
			loadEffectSprites();
		}
		if (introStep == 25) {
			loadBoostSprites();
		}
		// Everything paintGame needs exists by now, so gameplay starts and the overlay is dropped.
		if (introStep >= 26) {
			screenState = 18;
			resetScreen();
			introStep = 0;
			pageOverlay = null;
		}
		introStep++;
	}

	public void loadLevelAssets() {
		// Step 2 drops the previous level's assets and resets all per-level state before anything
		// new is created, then allocates empty score, enemy and shot lists.
		if (introStep == 2) {
			releaseLevelAssets();
			resetLevelState();
			scoreTexts = new Vector(0, 1);
			enemies = new Vector(0, 1);
			playerShots = new Vector(0, 1);
		}
		if (introStep == 4) {
			// Step 4 copies the stage's weapon limit, spawn rate and powerup cap and loads its
			// scrolling tile.
			switch (selectedStage) {
			case 0:
				maxWeapon = maxWeapon0;
				scrollTile = Resources.getImage(20490);
				spawnRate = spawnRate0;
				maxPowerups = powerups0;
				break;
			case 1:
				maxWeapon = maxWeapon1;
				scrollTile = Resources.getImage(20491);
				spawnRate = spawnRate1;
				maxPowerups = powerups1;
				break;
			case 2:
				maxWeapon = maxWeapon2;
				scrollTile = Resources.getImage(20492);
				spawnRate = spawnRate2;
				maxPowerups = powerups2;
				break;
			case 3:
				maxWeapon = maxWeapon3;
				scrollTile = Resources.getImage(20493);
				spawnRate = spawnRate3;
				maxPowerups = powerups3;
				break;
			default:
				break;
			}
		}
		if (introStep == 6) {
			// Step 6: the player, shield and muzzle flash share one animation set at different
			// sequences and are placed at the start position; the bomb sprite is parked off screen
			// at 500,500.
			SpriteFrame[] frames = Resources.loadFrames(4109);
			AnimationSet set = Resources.loadAnimationSet(4101);
			set.setFrames(frames);
			player = new Sprite();
			player.setAnimationSet(set);
			player.setSequence(0);
			player.setX(leftThreshold);
			player.setY(rowY);
			shieldSprite = new Sprite();
			shieldSprite.setAnimationSet(set);
			shieldSprite.setSequence(8);
			shieldSprite.setX(leftThreshold);
			shieldSprite.setY(rowY);
			muzzleFlash = new Sprite();
			muzzleFlash.setAnimationSet(set);
			muzzleFlash.setSequence(13);
			muzzleFlash.setX(leftThreshold);
			muzzleFlash.setY(rowY);
			bombFrames = Resources.loadFrames(9217);
			bombSheet = Resources.loadAnimationSet(9216);
			bombSheet.setFrames(bombFrames);
			bombSprite = new Sprite();
			bombSprite.setAnimationSet(bombSheet);
			bombSprite.setSequence(0);
			bombSprite.setX(500);
			bombSprite.setY(500);
		}
		if (introStep == 8) {
			// Step 8: HUD images. paintHud lays them out from hudLeft's width and hudTopBar's
			// height.
			scoreIcon = Resources.getImage(18432);
			hudTopBar = Resources.getImage(18433);
			hudLeft = Resources.getImage(18434);
			lifeIcon = Resources.getImage(18435);
			hudSpare = Resources.getImage(18436);
		}
		if (introStep == 10) {
			// Step 10: weapon badges and their glow overlays. Each badge's height is also the full
			// value of its charge meter.
			hudBadge0 = Resources.getImage(11264);
			hudBadge2 = Resources.getImage(11266);
			hudBadge1 = Resources.getImage(11272);
			hudBadge3 = Resources.getImage(11270);
			hudBadgeGlow0 = Resources.getImage(11265);
			hudBadgeGlow2 = Resources.getImage(11267);
			hudBadgeGlow1 = Resources.getImage(11273);
			hudBadgeGlow3 = Resources.getImage(11271);
		}
	}

	/**
	 * Builds the boss and its helper sprites at the spawn point. gunSprite and launcherSprite,
	 * which are drawn around the player on every stage, are created from the boss sets here.
	 */
	public void loadBossSprites() {
		SpriteFrame[] frames = Resources.loadFrames(4105);
		AnimationSet set = Resources.loadAnimationSet(4097);
		set.setFrames(frames);
		bossSprite = new Sprite();
		bossSprite.setAnimationSet(set);
		bossSprite.setSequence(0);
		bossSprite.setX(spawnX);
		bossSprite.setY(spawnY);
		SpriteFrame[] frames1 = Resources.loadFrames(10245);
		AnimationSet set1 = Resources.loadAnimationSet(10240);
		set1.setFrames(frames1);
		bossLaunchShotSprite = new Sprite();
		bossLaunchShotSprite.setAnimationSet(set1);
		bossLaunchShotSprite.setSequence(0);
		bossLaunchShotSprite.setX(spawnX);
		bossLaunchShotSprite.setY(spawnY);
		SpriteFrame[] frames2 = Resources.loadFrames(10246);
		AnimationSet set2 = Resources.loadAnimationSet(10241);
		set2.setFrames(frames2);
		bossFireSprite = new Sprite();
		bossFireSprite.setAnimationSet(set2);
		bossFireSprite.setSequence(0);
		// gunSprite shares set2 with bossFireSprite and uses its sequence 2.
		gunSprite = new Sprite();
		gunSprite.setAnimationSet(set2);
		gunSprite.setSequence(2);
		SpriteFrame[] frames3 = Resources.loadFrames(10247);
		AnimationSet set3 = Resources.loadAnimationSet(10242);
		set3.setFrames(frames3);
		bossBurstShotSprite = new Sprite();
		bossBurstShotSprite.setAnimationSet(set3);
		bossBurstShotSprite.setSequence(0);
		SpriteFrame[] frames4 = Resources.loadFrames(10249);
		AnimationSet set4 = Resources.loadAnimationSet(10244);
		set4.setFrames(frames4);
		bossLaunchSprite = new Sprite();
		bossLaunchSprite.setAnimationSet(set4);
		bossLaunchSprite.setSequence(0);
		launcherSprite = new Sprite();
		launcherSprite.setAnimationSet(set4);
		launcherSprite.setSequence(2);
		SpriteFrame[] frames5 = Resources.loadFrames(10248);
		AnimationSet set5 = Resources.loadAnimationSet(10243);
		set5.setFrames(frames5);
		bossHitSprite = new Sprite();
		bossHitSprite.setAnimationSet(set5);
		bossHitSprite.setSequence(0);
		// Loads the same resources as set2 again, so the flame hit gets its own set.
		SpriteFrame[] frames6 = Resources.loadFrames(10246);
		AnimationSet set6 = Resources.loadAnimationSet(10241);
		set6.setFrames(frames6);
		bossFlameHitSprite = new Sprite();
		bossFlameHitSprite.setAnimationSet(set6);
		bossFlameHitSprite.setSequence(1);
		goBanner = Resources.getImage(20488);
	}

	/**
	 * The gunship and its bomb share one set; the heal pickup dropped by destroyed attackers is
	 * also created here.
	 */
	public void loadGunshipSprites() {
		SpriteFrame[] frames = Resources.loadFrames(4104);
		AnimationSet set = Resources.loadAnimationSet(4096);
		set.setFrames(frames);
		gunshipSprite = new Sprite();
		gunshipSprite.setAnimationSet(set);
		gunshipSprite.setSequence(0);
		gunshipSprite.setX(spawnX);
		gunshipSprite.setY(spawnY);
		gunshipBomb = new Sprite();
		gunshipBomb.setAnimationSet(set);
		gunshipBomb.setSequence(3);
		gunshipBomb.setX(spawnX);
		gunshipBomb.setY(spawnY);
		SpriteFrame[] frames1 = Resources.loadFrames(15363);
		AnimationSet set1 = Resources.loadAnimationSet(15361);
		set1.setFrames(frames1);
		healSprite = new Sprite();
		healSprite.setAnimationSet(set1);
		healSprite.setSequence(0);
		healSprite.setX(spawnX);
		healSprite.setY(spawnY);
	}

	/**
	 * The powerup and a second sprite share one set, both starting at 0,0 until paintGame places a
	 * drop.
	 */
	public void loadPowerupSprites() {
		SpriteFrame[] frames = Resources.loadFrames(15362);
		AnimationSet set = Resources.loadAnimationSet(15360);
		set.setFrames(frames);
		powerupSprite = new Sprite();
		powerupSprite.setAnimationSet(set);
		powerupSprite.setSequence(0);
		powerupSprite.setX(0);
		powerupSprite.setY(0);
		powerupSpriteSpare = new Sprite();
		powerupSpriteSpare.setAnimationSet(set);
		powerupSpriteSpare.setSequence(0);
		powerupSpriteSpare.setX(0);
		powerupSpriteSpare.setY(0);
	}

	public void loadTankSprites() {
		SpriteFrame[] frames = Resources.loadFrames(4107);
		AnimationSet set = Resources.loadAnimationSet(4099);
		set.setFrames(frames);
		enemyTank = new Sprite();
		enemyTank.setAnimationSet(set);
		enemyTank.setSequence(0);
		// Centred horizontally and placed at y -100, above the screen, until resetTank moves them.
		enemyTank.setX(width / 2 - enemyTank.getFrameWidth(0) / 2);
		enemyTank.setY(-100);
		enemyBomb1 = new Sprite();
		enemyBomb1.setAnimationSet(set);
		enemyBomb1.setSequence(6);
		enemyBomb1.setX(width / 2 - enemyTank.getFrameWidth(0) / 2);
		enemyBomb1.setY(-100);
		enemyBomb2 = new Sprite();
		enemyBomb2.setAnimationSet(set);
		enemyBomb2.setSequence(6);
		enemyBomb2.setX(width / 2 - enemyTank.getFrameWidth(0) / 2);
		enemyBomb2.setY(-100);
		SpriteFrame[] frames1 = Resources.loadFrames(4108);
		AnimationSet set1 = Resources.loadAnimationSet(4100);
		set1.setFrames(frames1);
		enemyTankAlt = new Sprite();
		enemyTankAlt.setAnimationSet(set1);
		enemyTankAlt.setSequence(0);
		enemyTankAlt.setX(width / 2 - enemyTankAlt.getFrameWidth(0) / 2);
		enemyTankAlt.setY(-100);
	}

	/**
	 * Called at loading step 22; it loads nothing.
	 */
	public void loadSpareSprites() {
	}

	/**
	 * Flame drawn beside the player while missile mode lasts.
	 */
	public void loadBoostSprites() {
		SpriteFrame[] frames = Resources.loadFrames(12289);
		AnimationSet set = Resources.loadAnimationSet(12288);
		set.setFrames(frames);
		boostFlame = new Sprite();
		boostFlame.setAnimationSet(set);
		boostFlame.setSequence(1);
		boostFlame.setX(0);
		boostFlame.setY(0);
	}

	public void loadEffectSprites() {
		// Effect sprites share one set at different sequences. They start at 0,0 and are
		// positioned when triggered. This runs at loading step 24.
		effectFrames = Resources.loadFrames(4106);
		effectSheet = Resources.loadAnimationSet(4098);
		effectSheet.setFrames(effectFrames);
		dustEffect = new Sprite();
		dustEffect.setAnimationSet(effectSheet);
		dustEffect.setSequence(1);
		dustEffect.setX(0);
		dustEffect.setY(0);
		impactEffect = new Sprite();
		impactEffect.setAnimationSet(effectSheet);
		impactEffect.setSequence(2);
		impactEffect.setX(0);
		impactEffect.setY(0);
		laserImpact = new Sprite();
		laserImpact.setAnimationSet(effectSheet);
		laserImpact.setSequence(7);
		laserImpact.setX(0);
		laserImpact.setY(0);
		explosionEffect = new Sprite();
		explosionEffect.setAnimationSet(effectSheet);
		explosionEffect.setSequence(0);
		explosionEffect.setX(0);
		explosionEffect.setY(0);
		smokeEffect = new Sprite();
		smokeEffect.setAnimationSet(effectSheet);
		smokeEffect.setSequence(16);
		smokeEffect.setX(0);
		smokeEffect.setY(0);
		guardianSprite = new Sprite();
		guardianSprite.setAnimationSet(effectSheet);
		guardianSprite.setSequence(3);
		guardianSprite.setX(0);
		guardianSprite.setY(0);
		splatA = new Sprite();
		splatA.setAnimationSet(effectSheet);
		splatA.setSequence(16);
		splatA.setX(0);
		splatA.setY(0);
		splatB = new Sprite();
		splatB.setAnimationSet(effectSheet);
		splatB.setSequence(16);
		splatB.setX(0);
		splatB.setY(0);
		splatC = new Sprite();
		splatC.setAnimationSet(effectSheet);
		splatC.setSequence(16);
		splatC.setX(0);
		splatC.setY(0);
		splatD = new Sprite();
		splatD.setAnimationSet(effectSheet);
		splatD.setSequence(0);
		splatD.setX(0);
		splatD.setY(0);
		splatE = new Sprite();
		splatE.setAnimationSet(effectSheet);
		splatE.setSequence(0);
		splatE.setX(0);
		splatE.setY(0);
		// A second shared set holds the hit, heal, damage and powerup effects and the missile,
		// which is parked at 500,500.
		playerFrames = Resources.loadFrames(4110);
		playerSheet = Resources.loadAnimationSet(4102);
		playerSheet.setFrames(playerFrames);
		playerHitEffect = new Sprite();
		playerHitEffect.setAnimationSet(playerSheet);
		playerHitEffect.setSequence(2);
		playerHitEffect.setX(0);
		playerHitEffect.setY(0);
		healEffect = new Sprite();
		healEffect.setAnimationSet(playerSheet);
		healEffect.setSequence(0);
		healEffect.setX(0);
		healEffect.setY(0);
		damageEffect = new Sprite();
		damageEffect.setAnimationSet(playerSheet);
		damageEffect.setSequence(4);
		damageEffect.setX(0);
		damageEffect.setY(0);
		powerupEffect = new Sprite();
		powerupEffect.setAnimationSet(playerSheet);
		powerupEffect.setSequence(6);
		powerupEffect.setX(0);
		powerupEffect.setY(0);
		missileSprite = new Sprite();
		missileSprite.setAnimationSet(playerSheet);
		missileSprite.setSequence(10);
		missileSprite.setX(500);
		missileSprite.setY(500);
		// Combo sprites played by the lightning weapon, then the blast shown when a bomb hits the
		// player.
		SpriteFrame[] frames = Resources.loadFrames(22529);
		AnimationSet set = Resources.loadAnimationSet(22528);
		set.setFrames(frames);
		comboSprite = new Sprite();
		comboSprite.setAnimationSet(set);
		comboSprite.setSequence(0);
		comboSprite.setX(0);
		comboSprite.setY(0);
		comboSpriteFlash = new Sprite();
		comboSpriteFlash.setAnimationSet(set);
		comboSpriteFlash.setSequence(1);
		comboSpriteFlash.setX(0);
		comboSpriteFlash.setY(0);
		SpriteFrame[] frames1 = Resources.loadFrames(19457);
		AnimationSet set1 = Resources.loadAnimationSet(19456);
		set1.setFrames(frames1);
		blastSprite = new Sprite();
		blastSprite.setAnimationSet(set1);
		blastSprite.setSequence(0);
		blastSprite.setX(0);
		blastSprite.setY(0);
	}

	/**
	 * Per-frame logic: store the elapsed time, read keys, then run the current screen's input
	 * unless rendering is suspended. Outside gameplay the key state is cleared each frame so one
	 * press acts once; in gameplay held keys persist for movement.
	 */
	public void updateFrame() {
		frameDeltaTime = getElapsedTime();
		updateKeys();
		if (skipRender) {
			return;
		}
		handleMenuInput();
		if (screenState != 18) {
			flushInput();
		}
	}

	/**
	 * Loads the background lazily and draws it over a black fill; most screens start with this.
	 */
	public final void paintBackground(Graphics graphics) {
		if (backgroundImage == null) {
			backgroundImage = Resources.getImage(16384);
		}
		Resources.releaseCache();
		graphics.setColor(0);
		graphics.fillRect(0, 0, width, height);
		graphics.drawImage(backgroundImage, 0, 0, 20);
	}

	/**
	 * Shows the intro image centred (anchor 3 is VCENTER|HCENTER) for 51 frames, then frees it and
	 * moves to the sound question.
	 */
	public void paintLogo(Graphics graphics) {
		paintBackground(graphics);
		graphics.setColor(0);
		graphics.fillRect(0, 0, width, height);
		graphics.drawImage(introImage, 88, 104, 3);
		if (fadeTimer > 50) {
			introImage = null;
			fadeTimer = 0;
			screenState = 2;
			resetScreen();
		} else {
			fadeTimer++;
		}
	}

	/**
	 * Loads the info image lazily and draws it full screen with the soft keys.
	 */
	public void paintInfoImage(Graphics graphics) {
		paintBackground(graphics);
		graphics.setColor(0);
		graphics.fillRect(0, 0, width, height);
		if (loadingImage == null) {
			loadingImage = Resources.getImage(6146);
		}
		Resources.releaseCache();
		graphics.drawImage(loadingImage, 0, 0, 20);
		paintSoftKeys(graphics);
	}

	/**
	 * Needs levelLayers, which exist only after the press-OK screen has loaded them.
	 */
	public void paintMessageScreen(Graphics graphics) {
		paintBackground(graphics);
		graphics.setColor(16777215);
		paintSoftKeys(graphics);
		levelLayers[0].paint(graphics);
		graphics.drawImage(cursorImage, width / 2, 5, 17);
		if (titleTextIndex != -1) {
			fontRenderer.setFont(fontHighlight);
			drawText(graphics, getString(titleTextIndex), 88, titleY, 17);
		}
		if (subtitleTextIndex != -1) {
			fontRenderer.setFont(fontNormal);
			drawWrappedText(graphics, getString(subtitleTextIndex), 160, 6, 88, 70, 17);
		}
		paintSoftKeys(graphics);
	}

	/**
	 * Lazily loads the badge icons that drawWrappedText places beside the briefing text; like the
	 * other text screens it paints levelLayers[0].
	 */
	public void paintLevelBriefing(Graphics graphics) {
		paintBackground(graphics);
		graphics.setColor(16777215);
		paintSoftKeys(graphics);
		if (badgeIcon0 == null) {
			badgeIcon0 = Resources.getImage(11264);
		}
		if (badgeIcon1 == null) {
			badgeIcon1 = Resources.getImage(11272);
		}
		if (badgeIcon2 == null) {
			badgeIcon2 = Resources.getImage(5123);
		}
		if (badgeIcon3 == null) {
			badgeIcon3 = Resources.getImage(11270);
		}
		if (badgeIcon4 == null) {
			badgeIcon4 = Resources.getImage(15365);
		}
		if (badgeIcon5 == null) {
			badgeIcon5 = Resources.getImage(15364);
		}
		if (badgeIconSpare == null) {
			badgeIconSpare = Resources.getImage(15364);
		}
		levelLayers[0].paint(graphics);
		graphics.drawImage(cursorImage, width / 2, 5, 17);
		if (titleTextIndex != -1) {
			fontRenderer.setFont(fontHighlight);
			drawText(graphics, getString(titleTextIndex), 88, titleY, 17);
		}
		if (subtitleTextIndex != -1) {
			fontRenderer.setFont(fontNormal);
			drawWrappedText(graphics, getString(subtitleTextIndex), 160, 6, 88, subtitleY, 17);
		}
		paintSoftKeys(graphics);
	}

	/**
	 * Same layout as the briefing, with a slightly narrower text column for the enemy guide.
	 */
	public void paintEnemyGuide(Graphics graphics) {
		paintBackground(graphics);
		graphics.setColor(16777215);
		paintSoftKeys(graphics);
		if (badgeIcon0 == null) {
			badgeIcon0 = Resources.getImage(11264);
		}
		if (badgeIcon1 == null) {
			badgeIcon1 = Resources.getImage(11272);
		}
		if (badgeIcon2 == null) {
			badgeIcon2 = Resources.getImage(5123);
		}
		if (badgeIcon3 == null) {
			badgeIcon3 = Resources.getImage(11270);
		}
		levelLayers[0].paint(graphics);
		graphics.drawImage(cursorImage, width / 2, 5, 17);
		if (titleTextIndex != -1) {
			fontRenderer.setFont(fontHighlight);
			drawText(graphics, getString(titleTextIndex), 88, titleY, 17);
		}
		if (subtitleTextIndex != -1) {
			fontRenderer.setFont(fontNormal);
			drawWrappedText(graphics, getString(subtitleTextIndex), 155, 6, 88, subtitleY, 17);
		}
		paintSoftKeys(graphics);
	}

	public void paintHelpMenu(Graphics graphics) {
		if (panelImage == null) {
			panelImage = Resources.getImage(25600);
		}
		paintBackground(graphics);
		graphics.drawImage(panelImage, 25, 15, 20);
		fontRenderer.setFont(fontHighlight);
		// Items are drawn from y 66 at menuSpacing apart, with the cursor image behind the
		// selected one.
		for (int i = 0; i <= menuLast - menuFirst; i++) {
			if (i == menuSelection) {
				graphics.setColor(-1);
				// The cursor's y works out to 61 + i * menuSpacing, just above the item text at 66
				// + i * menuSpacing.
				graphics.drawImage(cursorImage, width / 2, 64 + i * menuSpacing - 15 + 12, 17);
			}
			drawText(graphics, getString(i + menuFirst), width / 2, 66 + i * menuSpacing, 17);
		}
		paintSoftKeys(graphics);
	}

	/**
	 * Draws the four stage buttons in a 2x2 grid (x 15 and 105, y 70 and 138) and redraws the
	 * selected cell with the highlighted image. Cells beyond unlockedStages are then covered with
	 * the locked image: with 0 only cell 0 is open, with 1 cells 0 and 1, with 2 every cell except
	 * 3.
	 */
	public void paintStageGrid(Graphics graphics) {
		int offsetY = 70;
		paintBackground(graphics);
		if (levelButtonSelected == null) {
			levelButtonSelected = Resources.getImage(8197);
		}
		if (levelButton == null) {
			levelButton = Resources.getImage(5124);
		}
		if (levelButtonLocked == null) {
			levelButtonLocked = Resources.getImage(5125);
		}
		if (cursorImage == null) {
			cursorImage = Resources.getImage(7170);
		}
		graphics.drawImage(cursorImage, width / 2, 5, 17);
		fontRenderer.setFont(fontHighlight);
		drawText(graphics, "LEVEL SELECT", width / 2, 8, 17);
		for (int i = 0; i <= menuLast - menuFirst; i++) {
			if (i == 0 || i == 1) {
				// The stage number is drawn near the button's centre, using the button image's
				// size.
				graphics.drawImage(levelButton, i * 90 + 15, 40 + offsetY - 40, 20);
				drawText(graphics, String.valueOf(i + 1),
						levelButton.getWidth() / 2 + i * 90 + 25 - 15,
						levelButton.getHeight() / 2 + 35 + offsetY - 40, 20);
			}
			if (i == 2 || i == 3) {
				graphics.drawImage(levelButton, (i - 2) * 90 + 15, 108 + offsetY - 40, 20);
				drawText(graphics, String.valueOf(i + 1),
						levelButton.getWidth() / 2 + (i - 2) * 90 + 25 - 15,
						levelButton.getHeight() / 2 + 105 + offsetY - 40, 20);
			}
			if (i == menuSelection) {
				graphics.setColor(-1);
				if (i == 0 || i == 1) {
					graphics.drawImage(levelButtonSelected, i * 90 + 15, 40 + offsetY - 40, 20);
					drawText(graphics, String.valueOf(i + 1),
							levelButton.getWidth() / 2 + i * 90 + 25 - 15,
							levelButton.getHeight() / 2 + 35 + offsetY - 40, 20);
				}
				if (i == 2 || i == 3) {
					graphics.drawImage(levelButtonSelected, (i - 2) * 90 + 15, 108 + offsetY - 40, 20);
					drawText(graphics, String.valueOf(i + 1),
							levelButton.getWidth() / 2 + (i - 2) * 90 + 25 - 15,
							levelButton.getHeight() / 2 + 105 + offsetY - 40, 20);
				}
			}
			// Locked images go last so they cover both the normal and the highlighted button.
			if (unlockedStages == 0) {
				if (i == 1) {
					graphics.drawImage(levelButtonLocked, i * 90 + 15, 40 + offsetY - 40, 20);
					drawText(graphics, String.valueOf(i + 1),
							levelButtonLocked.getWidth() / 2 + i * 90 + 25 - 15,
							levelButtonLocked.getHeight() / 2 + 40 + offsetY - 40, 20);
				}
				if (i == 2 || i == 3) {
					graphics.drawImage(levelButtonLocked, (i - 2) * 90 + 15, 108 + offsetY - 40, 20);
					drawText(graphics, String.valueOf(i + 1),
							levelButtonLocked.getWidth() / 2 + (i - 2) * 90 + 25 - 15,
							levelButtonLocked.getHeight() / 2 + 105 + offsetY - 40, 20);
				}
			}
			if (unlockedStages == 1 && (i == 2 || i == 3)) {
				graphics.drawImage(levelButtonLocked, (i - 2) * 90 + 15, 108 + offsetY - 40, 20);
				drawText(graphics, String.valueOf(i + 1),
						levelButtonLocked.getWidth() / 2 + (i - 2) * 90 + 25 - 15,
						levelButtonLocked.getHeight() / 2 + 105 + offsetY - 40, 20);
			}
			if (unlockedStages == 2 && i == 3) {
				graphics.drawImage(levelButtonLocked, (i - 2) * 90 + 15, 108 + offsetY - 40, 20);
				drawText(graphics, String.valueOf(i + 1),
						levelButtonLocked.getWidth() / 2 + (i - 2) * 90 + 25 - 15,
						levelButtonLocked.getHeight() / 2 + 105 + offsetY - 40, 20);
			}
		}
		paintSoftKeys(graphics);
	}

	public void paintMainMenu(Graphics graphics) {
		fontRenderer.setFont(fontHighlight);
		if (cursorImage == null) {
			cursorImage = Resources.getImage(7170);
		}
		if (panelImage == null) {
			panelImage = Resources.getImage(25600);
		}
		paintBackground(graphics);
		graphics.drawImage(panelImage, 25, 15, 20);
		// The translate shifts the whole list up by 30 and is undone before the soft keys are
		// drawn.
		graphics.translate(0, -30);
		for (int i = 0; i <= menuLast - menuFirst; i++) {
			if (i == menuSelection) {
				graphics.drawImage(cursorImage, width / 2, menuY + i * menuSpacing - 15 + 60 + 12 - 25, 17);
			}
			drawText(graphics, getString(i + menuFirst), width / 2, menuY + i * menuSpacing + 60 - 25, 17);
		}
		graphics.translate(0, 30);
		paintSoftKeys(graphics);
	}

	public void paintPressOk(Graphics graphics) {
		fontRenderer.setFont(fontNormal);
		graphics.setColor(0);
		graphics.fillRect(0, 0, width, height);
		if (menuBackground == null) {
			menuBackground = Resources.getImage(8200);
		}
		graphics.drawImage(menuBackground, 0, 0, 20);
		// Press OK appears only once the title animation reports that it has finished.
		pressOkAnimating = menuSprite.advance(frameDeltaTime);
		menuSprite.setX(25);
		menuSprite.setY(305);
		menuSprite.paint(graphics);
		if (!pressOkAnimating) {
			drawText(graphics, "PRESS OK", width / 2, 196, 17);
		}
	}

	public void paintPauseMenu(Graphics graphics) {
		paintBackground(graphics);
		fontRenderer.setFont(fontHighlight);
		for (int i = 0; i <= menuLast - menuFirst; i++) {
			if (i == menuSelection) {
				graphics.setColor(-1);
				graphics.drawImage(cursorImage, width / 2, menuY + i * menuSpacing - 10 + 12, 17);
			}
			// menuLast - 34 is 1, the item for string 34, which shows the music setting (string 38
			// or 39) next to its label.
			if (i == menuLast - 34) {
				drawText(graphics, getString(i + menuFirst) + ": " + getString(musicEnabled ? 38 : 39),
						88, menuY + i * menuSpacing + 5, 17);
			} else {
				drawText(graphics, getString(i + menuFirst), 88, menuY + i * menuSpacing + 5, 17);
			}
		}
		paintSoftKeys(graphics);
	}

	/**
	 * Shared by the result screens. It picks the selected stage's score, builds the result sprites
	 * if missing, and draws the kill count and score on screen 26, a loss reason on 27, or the
	 * message sprite on others.
	 */
	public void paintScoreBoard(Graphics graphics) {
		int score = 0;
		switch (selectedStage) {
		case 0:
			score = stageScore0;
			break;
		case 1:
			score = stageScore1;
			break;
		case 2:
			score = stageScore2;
			break;
		case 3:
			score = stageScore3;
			break;
		default:
			break;
		}
		if (panelImage == null) {
			panelImage = Resources.getImage(25600);
		}
		if (victorySprite == null || messageSprite == null) {
			SpriteFrame[] frames = Resources.loadFrames(20484);
			AnimationSet set = Resources.loadAnimationSet(20481);
			set.setFrames(frames);
			victorySprite = new Sprite();
			victorySprite.setAnimationSet(set);
			victorySprite.setSequence(1);
			victorySprite.setX(0);
			victorySprite.setY(0);
			messageSprite = new Sprite();
			messageSprite.setAnimationSet(set);
			messageSprite.setSequence(0);
			messageSprite.setX(0);
			messageSprite.setY(0);
			defeatSprite = new Sprite();
			defeatSprite.setAnimationSet(set);
			defeatSprite.setSequence(2);
			defeatSprite.setX(0);
			defeatSprite.setY(0);
		}
		paintBackground(graphics);
		graphics.setColor(16777215);
		graphics.drawImage(panelImage, 8, 3, 20);
		if (screenState == 26) {
			drawText(graphics, "ENEMIES DESTROYED: " + enemiesDestroyed, 15, height - 65, 20);
			drawText(graphics, "YOUR SCORE: " + score, 15, height - 40, 20);
		} else if (screenState == 27) {
			defeatSprite.paint(graphics);
			// Health at or below 0 means the player was destroyed; otherwise the stage ended short
			// of its kill goal.
			if (health <= 0) {
				drawText(graphics, "Sorry! you suffered".toUpperCase(), width / 2, 130, 17);
				drawText(graphics, "too much damage".toUpperCase(), width / 2, 150, 17);
			} else {
				drawText(graphics, "You failed".toUpperCase(), width / 2, 110, 17);
				drawText(graphics, "to destroy enough ".toUpperCase(), width / 2, 130, 17);
				drawText(graphics, "enemies!".toUpperCase(), width / 2, 150, 17);
			}
		} else {
			messageSprite.paint(graphics);
		}
	}

	/**
	 * Needs levelLayers[1], loaded when leaving the press-OK screen or when a level was lost.
	 */
	public void paintLevelCompleted(Graphics graphics) {
		if (panelImage == null) {
			panelImage = Resources.getImage(25600);
		}
		arrowX = width / 2;
		arrowY = 275;
		paintBackground(graphics);
		graphics.setColor(16777215);
		graphics.drawImage(panelImage, 25, 20, 20);
		levelLayers[1].paint(graphics);
		fontRenderer.setFont(fontHighlight);
		drawText(graphics, "level completed ".toUpperCase(), width / 2, height / 2 + 45, 17);
		paintScoreBoard(graphics);
		paintSoftKeys(graphics);
	}

	public void paintLevelLost(Graphics graphics) {
		if (panelImage == null) {
			panelImage = Resources.getImage(25600);
		}
		arrowX = width / 2;
		arrowY = 275;
		paintBackground(graphics);
		graphics.setColor(16777215);
		graphics.drawImage(panelImage, 20, 20, 20);
		levelLayers[1].paint(graphics);
		fontRenderer.setFont(fontHighlight);
		// Same split as paintScoreBoard: destroyed player versus missed kill goal.
		if (health <= 0) {
			drawText(graphics, "Sorry! You Lose. ".toUpperCase(), width / 2, height / 2 - 25 + 70, 17);
		} else {
			drawText(graphics, "You Lose ".toUpperCase(), width / 2, height / 3, 17);
			drawText(graphics, "You failed to  ".toUpperCase(), width / 2, height / 2 - 45 + 2 + 70, 17);
			drawText(graphics, "destroy enough ".toUpperCase(), width / 2, height / 2 - 25 + 2 + 70, 17);
			drawText(graphics, "enemies!".toUpperCase(), width / 2, height / 2 - 5 + 2 + 70, 17);
		}
		paintScoreBoard(graphics);
		paintSoftKeys(graphics);
	}

	public void paintSoundQuery(Graphics graphics) {
		paintBackground(graphics);
		graphics.setColor(16777215);
		fontRenderer.setFont(fontNormal);
		if (titleTextIndex != -1) {
			// The sound question itself is a fixed string; other screens using this method show
			// their title string.
			if (screenState == 2) {
				drawWrappedText(graphics, "Do you want to enable Sound?", 160, 6, 88, 107, 17);
			} else {
				drawText(graphics, getString(titleTextIndex).toUpperCase(), width / 2, titleY, 17);
			}
		}
		if (subtitleTextIndex != -1) {
			drawWrappedText(graphics, getString(subtitleTextIndex).toUpperCase(), 260, 15, width / 2, subtitleY, 17);
		}
		paintSoftKeys(graphics);
	}

	public void paintTextScreen(Graphics graphics) {
		paintBackground(graphics);
		graphics.setColor(16777215);
		paintSoftKeys(graphics);
		graphics.drawImage(cursorImage, width / 2, 5, 17);
		// Screen 14 draws layer 1 shifted up by 30 and a taller text window of 10 lines; the other
		// screens use layer 0 and a fixed y of 70.
		if (screenState == 14) {
			graphics.translate(0, -30);
			levelLayers[1].paint(graphics);
			graphics.translate(0, 30);
			if (titleTextIndex != -1) {
				fontRenderer.setFont(fontHighlight);
				drawText(graphics, getString(titleTextIndex), 88, titleY, 17);
			}
			if (subtitleTextIndex != -1) {
				fontRenderer.setFont(fontNormal);
				drawWrappedText(graphics, getString(subtitleTextIndex), 150, 10, 88, subtitleY, 17);
			}
		} else {
			levelLayers[0].paint(graphics);
			if (titleTextIndex != -1) {
				fontRenderer.setFont(fontHighlight);
				drawText(graphics, getString(titleTextIndex), 88, titleY, 17);
			}
			if (subtitleTextIndex != -1) {
				fontRenderer.setFont(fontNormal);
				drawWrappedText(graphics, getString(subtitleTextIndex), 160, 6, 88, 70, 17);
			}
		}
		paintSoftKeys(graphics);
	}

	public void paintHighscores(Graphics graphics) {
		paintBackground(graphics);
		graphics.drawImage(cursorImage, width / 2, 5, 17);
		levelLayers[0].paint(graphics);
		fontRenderer.setFont(fontNormal);
		if (titleTextIndex != -1) {
			fontRenderer.setFont(fontHighlight);
		}
		drawText(graphics, getString(titleTextIndex), 88, titleY, 17);
		int top = 30;
		int rowHeight = 18;
		graphics.setColor(0, 0, 255);
		drawText(graphics, "Name       Score", 22, 65, 20);
		// Rows start at y 86 and are 18 apart, with names at x 22 and scores at x 110.
		for (byte row = 0; row < 5; row++) {
			drawText(graphics, highscoreNames[row], 22, top + rowHeight * 2 + 15 + rowHeight * row + 5, 20);
			drawText(graphics, String.valueOf(highscoreScores[row]), 110,
					top + rowHeight * 2 + 15 + rowHeight * row + 5, 20);
		}
		paintSoftKeys(graphics);
	}

	public void paintOptions(Graphics graphics) {
		if (panelImage == null) {
			panelImage = Resources.getImage(25600);
		}
		fontRenderer.setFont(fontHighlight);
		paintBackground(graphics);
		graphics.drawImage(panelImage, 25, 15, 20);
		for (int i = 0; i <= menuLast - menuFirst; i++) {
			if (i == menuSelection) {
				graphics.setColor(-1);
				graphics.drawImage(cursorImage, width / 2, menuY + i * menuSpacing + 55 + 15 + 12, 17);
			}
			// menuFirst - 36 is 0, so the first item (string 36) shows the music setting.
			if (i == menuFirst - 36) {
				drawText(graphics, getString(i + menuFirst) + ": " + getString(musicEnabled ? 38 : 39),
						88, menuY + i * menuSpacing + 70 + 15, 17);
			} else {
				drawText(graphics, getString(i + menuFirst), 88, menuY + i * menuSpacing + 70 + 15, 17);
			}
		}
		paintSoftKeys(graphics);
	}

	public void paintSplash(Graphics graphics) {
		graphics.setColor(-1);
		graphics.fillRect(0, 0, width, height);
		graphics.drawImage(splashImage, 88, 52 + splashImage.getHeight() / 2, 17);
		// After 51 frames the splash is freed, and the intro image, arrows, background and high
		// scores are loaded before moving to the logo screen.
		if (fadeTimer > 50) {
			splashImage = null;
			fadeTimer = 0;
			screenState = 1;
			introImage = Resources.getImage(1032);
			loadArrows();
			backgroundImage = Resources.getImage(16384);
			loadHighscores();
			resetScreen();
		} else {
			fadeTimer++;
		}
	}

	/**
	 * Final screen after the last stage; arrowY is set for the scroll arrows of drawWrappedText.
	 */
	public void paintCongrats(Graphics graphics) {
		arrowX = width / 2;
		arrowY = 281;
		graphics.setColor(16777215);
		fontRenderer.setFont(fontHighlight);
		if (congratsImage == null) {
			congratsImage = Resources.getImage(26624);
		}
		graphics.drawImage(congratsImage, 0, 0, 20);
		drawText(graphics, "Congratulations! ".toUpperCase(), width / 2, height / 2 - 20, 17);
		drawText(graphics, "You have done it!".toUpperCase(), width / 2, height / 2, 17);
		paintScoreBoard(graphics);
		paintSoftKeys(graphics);
	}

	/**
	 * Loss screen for a missed collection goal, drawn over decoration layer 1.
	 */
	public void paintDataFailed(Graphics graphics) {
		arrowX = width / 2;
		arrowY = 281;
		paintBackground(graphics);
		graphics.setColor(16777215);
		levelLayers[1].paint(graphics);
		fontRenderer.setFont(fontHighlight);
		drawText(graphics, "You failed to collect ".toUpperCase(), width / 2, height / 2 - 20 + 45, 17);
		drawText(graphics, "enough data fragments!".toUpperCase(), width / 2, height / 2 + 45, 17);
		paintScoreBoard(graphics);
		paintSoftKeys(graphics);
	}

	public void paintScreen(Graphics graphics) {
		// Displays wider than 240 px are refused: music stops, a running game drops to the pause
		// menu, and only a message is drawn, offset 80 px to the right.
		if (getWidth() > 240) {
			fontRenderer.setFont(fontNormal);
			skipRender = true;
			currentMusic = -1;
			// currentMusic is cleared first so music starts afresh once a supported size returns.
			stopMusic();
			if (screenState == 18) {
				screenState = 15;
				resetScreen();
			}
			graphics.setColor(0);
			graphics.fillRect(0, 0, 320, 320);
			graphics.setClip(0, 0, 500, 500);
			graphics.translate(80, 0);
			graphics.setColor(0);
			graphics.fillRect(0, 0, 500, 500);
			drawText(graphics, "The game does not support", 5, 105, 20);
			drawText(graphics, "this mode.", 55, 120, 20);
			return;
		}
		// Music is checked again every frame; setMusic ignores calls for the track already
		// playing.
		if (screenState != 7 && screenState != 22 && screenState != 11 && screenState != 2 && screenState != 5
				&& screenState != 4 && screenState != 12 && screenState != 13 && screenState != 8 && screenState != 21
				&& screenState != 38 && screenState != 33 && screenState != 27 && screenState != 26
				&& screenState != 10 && screenState != 6 && screenState != 39 && screenState != 42 && screenState != 41
				&& screenState != 40) {
			if (screenState == 18) {
				setMusic(gameMusicId);
			}
		} else {
			setMusic(menuMusicId);
		}
		skipRender = false;
		// Dispatches to the paint method for the current screen; other states draw nothing.
		switch (screenState) {
		case 0:
			paintSplash(graphics);
			break;
		case 1:
			paintLogo(graphics);
			break;
		case 2:
		case 24:
			paintSoundQuery(graphics);
			break;
		case 4:
			paintPressOk(graphics);
			break;
		case 5:
			paintMainMenu(graphics);
			break;
		case 6:
			paintStageGrid(graphics);
			break;
		case 7:
			paintStory(graphics);
			break;
		case 8:
			paintLevelBriefing(graphics);
			break;
		case 10:
			paintOptions(graphics);
			break;
		case 11:
			paintHighscores(graphics);
			break;
		case 12:
		case 13:
		case 14:
		case 22:
		case 23:
			paintTextScreen(graphics);
			break;
		case 15:
			paintPauseMenu(graphics);
			break;
		case 16:
			paintCutscene(graphics);
			break;
		case 18:
			paintGame(graphics);
			break;
		case 19:
			// Name entry: white fill, then the background, then the entry box on top.
			graphics.setColor(-1);
			graphics.fillRect(0, 0, 500, 500);
			paintBackground(graphics);
			paintNameEntry(graphics);
			break;
		case 21:
			paintDataFailed(graphics);
			break;
		case 26:
			paintLevelCompleted(graphics);
			break;
		case 27:
			paintLevelLost(graphics);
			break;
		case 33:
			paintCongrats(graphics);
			break;
		case 39:
			paintHelpMenu(graphics);
			break;
		case 40:
			paintInfoImage(graphics);
			break;
		case 41:
			paintMessageScreen(graphics);
			break;
		case 42:
			paintEnemyGuide(graphics);
			break;
		default:
			break;
		}
	}

	/**
	 * Story text over decoration layer 0, scrolled with up and down.
	 */
	public void paintStory(Graphics graphics) {
		paintBackground(graphics);
		graphics.setColor(16777215);
		paintSoftKeys(graphics);
		graphics.drawImage(cursorImage, width / 2, 5, 17);
		levelLayers[0].paint(graphics);
		if (titleTextIndex != -1) {
			fontRenderer.setFont(fontHighlight);
			drawText(graphics, getString(titleTextIndex), 88, titleY, 17);
		}
		if (subtitleTextIndex != -1) {
			fontRenderer.setFont(fontNormal);
			drawWrappedText(graphics, getString(subtitleTextIndex), 160, 6, 88, subtitleY, 17);
		}
		paintSoftKeys(graphics);
	}

	public void paintGo(Graphics graphics) {
		fontRenderer.setFont(fontHighlight);
		// goBanner is loaded by loadBossSprites, which runs for every stage.
		graphics.drawImage(goBanner, 88, 104, 3);
		drawText(graphics, "Go!", width / 2 - width / 5, 104, 17);
	}

	public void paintWellDone(Graphics graphics) {
		fontRenderer.setFont(fontHighlight);
		graphics.drawImage(goBanner, 88, 104, 3);
		drawText(graphics, "WELL DONE!", width / 3 + 10, 104, 17);
		// Health is held at least at 1 during the win so the death check in paintGame cannot fire
		// after the level is won.
		if (health <= 0) {
			health = 1;
		}
	}

	/**
	 * One gameplay frame: advance progress and timers, scroll, update small enemies, start or run
	 * the current attacker, pickups, effects, shots and HUD, then check for death and for the end
	 * of the level.
	 */
	public void paintGame(Graphics graphics) {
		// Sequence 11 is the win animation; health is kept at 1 so the player cannot switch to the
		// death sequence during it.
		if (player.getSequence() == 11 && health <= 0) {
			health = 1;
		}
		fontRenderer.setFont(fontNormal);
		frameCounter++;
		// Resetting to 1000 keeps the counter bounded and well away from 0.
		if (frameCounter > 10000) {
			frameCounter = 1000;
		}
		// After the 31-frame countdown, progress advances every 15 frames. Within 5 of the end
		// while an attacker is present it is pushed back and progressBonus grows instead: with
		// maxProgress 163, progress stalls at 157 until the attacker leaves.
		if (startCountdown > 30) {
			showingGo = false;
			if (frameCounter % 15 == 0) {
				if (progress < maxProgress) {
					progress++;
				}
				if (progress >= maxProgress - 5 && enemyMode != 10) {
					progress--;
					progressBonus++;
				}
				// Rage lasts 21 progress ticks; damageMultiplier becomes 2 on the first tick and
				// returns to 1 afterwards.
				if (rageMode) {
					rageTimer++;
					if (rageTimer > 20) {
						rageTimer = 0;
						rageMode = false;
						damageMultiplier = 1;
					} else {
						damageMultiplier = 2;
					}
				}
			}
		} else {
			startCountdown++;
			scrollSpeed = 0;
			showingGo = true;
		}
		// Counts real seconds while an attacker is present; every 12 seconds progressBonus rises,
		// which drives the gunship or tank off screen.
		if ((int) (System.currentTimeMillis() / 1000L) % 10 != lastSecond) {
			lastSecond = (int) (System.currentTimeMillis() / 1000L) % 10;
			if (enemyMode != 10) {
				secondTimer++;
			}
		}
		if (secondTimer >= 12) {
			secondTimer = 0;
			progressBonus++;
		}
		// Black sides, a white play strip 30 px in from each edge and two dark lane lines, with
		// the scrolling tiles drawn on top.
		graphics.setColor(0);
		graphics.fillRect(0, 0, width, height);
		graphics.setColor(-1);
		graphics.fillRect(30, 0, width - 60, height);
		graphics.setColor(0);
		graphics.fillRect(width / 4, 0, 5, height);
		graphics.fillRect(width / 2, 0, 5, height);
		graphics.drawImage(scrollTile, 0, scrollBgY1, 20);
		graphics.drawImage(scrollTile, 0, scrollBgY2, 20);
		// The background scrolls only during normal play, not during the intro sequences 0 and 1
		// or the win sequence 11.
		if (player.getSequence() > 1 && player.getSequence() != 11) {
			scrollBgY1 += scrollSpeed;
			scrollBgY2 += scrollSpeed;
		}
		// Whichever tile has passed the bottom jumps to sit directly above the other, so the two
		// stay joined.
		if (scrollBgY1 > scrollTile.getHeight()) {
			scrollBgY1 = scrollBgY2 - scrollTile.getHeight();
		}
		if (scrollBgY2 > scrollTile.getHeight()) {
			scrollBgY2 = scrollBgY1 - scrollTile.getHeight();
		}
		// Small enemies are updated before the attacker logic.
		updateEnemies(graphics);
		// Pick the next attacker once the previous one has left.
		if (enemyMode == 10 && !showingGo && progress <= maxProgress - 15) {
			// After 100 frames with no attacker the stage's rules pick the next one. Stage 0:
			// always a gunship. Stage 1: a tank first, then tank or gunship 50/50. Stage 2: walls
			// first, then a roll of 90 (0-29 tank, 30-59 gunship, 60-89 walls) that becomes a roll
			// of 60 after three wall waves. Stage 3: the same, but only gunships near the end and
			// nothing once the boss is down.
			if (waveDelay >= 100) {
				switch (selectedStage) {
				case 0:
					enemyMode = 0;
					resetGunship();
					break;
				case 1:
					if (waveCount == 0) {
						enemyMode = 1;
						resetTank();
						break;
					}
					if (randomInt(100) < 50) {
						enemyMode = 1;
						// tankHp and tankDown are reset here and again by resetTank.
						tankHp = tankMaxHp;
						tankDown = 0;
						resetTank();
						break;
					}
					enemyMode = 0;
					resetGunship();
					break;
				case 2: {
					if (waveCount == 0) {
						enemyMode = 30;
						resetWalls();
						wallWaves++;
						break;
					}
					int roll;
					if (wallWaves < 3) {
						roll = randomInt(90);
					} else {
						roll = randomInt(60);
					}
					if (roll < 30) {
						enemyMode = 1;
						tankHp = tankMaxHp;
						tankDown = 0;
						resetTank();
						break;
					}
					if (roll < 60) {
						enemyMode = 0;
						resetGunship();
						break;
					}
					enemyMode = 30;
					resetWalls();
					wallWaves++;
					break;
				}
				case 3:
					if (bossDown == 0) {
						if (progress >= maxProgress - 25) {
							enemyMode = 0;
							resetGunship();
							break;
						}
						int roll;
						if (wallWaves < 3) {
							roll = randomInt(90);
						} else {
							roll = randomInt(60);
						}
						if (roll < 30) {
							enemyMode = 1;
							tankHp = tankMaxHp;
							tankDown = 0;
							resetTank();
							break;
						}
						if (roll < 60) {
							enemyMode = 0;
							resetGunship();
							break;
						}
						enemyMode = 30;
						resetWalls();
						wallWaves++;
					}
					break;
				default:
					break;
				}
				// A new attacker resets the retreat counters so it starts fresh.
				waveCount++;
				waveDelay = 0;
				if (enemyMode != 10) {
					secondTimer = 0;
					progressBonus = 0;
				}
			} else {
				waveDelay++;
			}
		}
		// One powerup falls at a time. After 300 frames without one, a new one drops from y -90 in
		// one of five lanes if the stage's cap allows.
		if (powerupFalling) {
			updatePowerup(graphics);
		} else if (powerupTimer == 300) {
			powerupTimer = 0;
			if (powerupsDropped < maxPowerups) {
				powerupsDropped++;
				powerupFalling = true;
				powerupSprite.setY(-90);
				switch (randomInt(5)) {
				case 0:
					powerupSprite.setX(50);
					break;
				case 1:
					powerupSprite.setX(80);
					break;
				case 2:
					powerupSprite.setX(110);
					break;
				case 3:
					powerupSprite.setX(140);
					break;
				case 4:
					powerupSprite.setX(170);
					break;
				case 5:
					powerupSprite.setX(200);
					break;
				default:
					break;
				}
			}
		} else {
			powerupTimer++;
		}
		if (powerupEffectActive) {
			paintPowerupEffect(graphics);
		}
		if (enemyMode == 0) {
			updateGunship(graphics);
		}
		// Boss fight: each projectile is moved, dropped once below y 308, and tested as a 10x10
		// box 30 px down against a 50x50 box around the player.
		if (enemyMode == 20) {
			bossFiring = false;
			updateBoss(graphics);
			if (projectiles != null) {
				for (int i = 0; i < projectiles.size(); i++) {
					// Projectiles are drawn before they move, so each shows where it was at the
					// start of the frame.
					EnemyProjectile projectile = (EnemyProjectile) projectiles.elementAt(i);
					projectile.paint(graphics);
					projectile.update();
					if (projectile.posY > 308) {
						projectiles.removeElementAt(i);
					}
					if (rectsOverlap(player.getX(), player.getY() - 15, 50, 50, projectile.posX, projectile.posY + 30,
							10, 10)) {
						bossHitActive = true;
						bossHitSprite.setX(projectile.posX);
						bossHitSprite.setY(projectile.posY);
						bossHitSprite.setSequence(0);
						bossFlameHitSprite.setX(projectile.posX);
						bossFlameHitSprite.setY(projectile.posY);
						bossFlameHitSprite.setSequence(1);
						// A hit during the damage effect or with the shield up does nothing else.
						// Otherwise shield takes the full 14, or health loses 7 from a flame (kind
						// 1) and 14 from others; health is untouched during the win sequence.
						if (!damageEffectActive && !shieldActive) {
							damageEffect.setSequence(4);
							damageEffect.setX(
									player.getX() + player.getFrameWidth(0) / 2 - damageEffect.getFrameWidth(0) / 2);
							damageEffect.setY(player.getY() - 20);
							damageEffectActive = true;
							if (shield > 0) {
								shield -= damageBoss;
								if (shield < 0) {
									shield = 0;
								}
							} else if (projectile.kind == 1) {
								if (player.getSequence() != 11) {
									health -= damageBoss / 2;
								}
							} else if (player.getSequence() != 11) {
								health -= damageBoss;
							}
						}
						lastHitKind = projectile.kind;
						projectiles.removeElementAt(i);
					}
				}
			}
		}
		// Runs every frame so a bomb from a destroyed gunship keeps falling.
		updateGunshipBomb(graphics);
		if (healFalling) {
			updateHealPickup(graphics);
		}
		if (healEffectActive) {
			paintHealEffect(graphics);
		}
		if (enemyMode == 1) {
			updateTank(graphics);
		}
		// Runs every frame so bombs from a destroyed tank keep falling.
		updateTankBombs(graphics);
		if (enemyMode == 2) {
			updateBossShip(graphics);
		}
		paintPlayer(graphics);
		if (missileMode && health > 0) {
			updateMissileMode(graphics);
		}
		paintLauncher(graphics);
		if (enemyMode == 30) {
			updateWalls(graphics);
		}
		if (damageEffectActive) {
			paintDamageEffect(graphics);
		}
		if (hitEffectActive) {
			paintHitEffect(graphics);
		}
		// Shield, lightning and rapid fire expire after 101 frames.
		if (shieldActive) {
			if (shieldTimer >= 100) {
				shieldActive = false;
				shieldTimer = 0;
			} else {
				shieldTimer++;
			}
		}
		if (lightningActive) {
			if (lightningTimer >= 100) {
				lightningActive = false;
				lightningTimer = 0;
			} else {
				lightningTimer++;
			}
		}
		if (rapidFireActive) {
			if (rapidFireTimer >= 100) {
				rapidFireActive = false;
				rapidFireTimer = 0;
			} else {
				rapidFireTimer++;
			}
		}
		// Weapons 1 to 3 recharge one step every 5 frames and weapon 0 two steps every frame, each
		// up to its badge height.
		if (charge2 < hudBadge2.getHeight() && frameCounter % 5 == 0) {
			charge2++;
		}
		if (charge3 < hudBadge3.getHeight() && frameCounter % 5 == 0) {
			charge3++;
		}
		if (charge1 < hudBadge1.getHeight() && frameCounter % 5 == 0) {
			charge1++;
		}
		if (charge0 < hudBadge0.getHeight()) {
			charge0 += 2;
		}
		if (showSplatA || showSplatB || showSplatC || showSplatD || showSplatE || showComboSplat) {
			paintSplats(graphics);
		}
		if (impactActive) {
			paintImpact(graphics);
		}
		if (explosionActive) {
			paintExplosion(graphics);
		}
		updatePlayerShots(graphics);
		updateMissile(graphics);
		if (blastActive) {
			paintBlast(graphics);
		}
		paintHud(graphics);
		paintSoftKeys(graphics);
		if (popupTimer > 0) {
			paintEnemyHealthBar(graphics);
		}
		// Sequence 7 is the death animation; handleGameInput moves to the loss screen when it
		// ends.
		if (health <= 0) {
			if (player.getSequence() != 7) {
				player.setSequence(7);
			}
			levelFailed = true;
		}
		// When progress is full, stages 0 to 2 check the kill goal and either go straight to the
		// loss screen or start the win sequence. Stage 3 brings in the boss first and wins only
		// after bossDown.
		if (progress >= maxProgress) {
			if (selectedStage != 3) {
				missileMode = false;
				missileTimer = 0;
				int goalReached = 0;
				switch (selectedStage) {
				case 0:
					if (enemiesDestroyed >= killGoal0) {
						goalReached = 1;
					}
					break;
				case 1:
					if (enemiesDestroyed >= killGoal1) {
						goalReached = 1;
					}
					break;
				case 2:
					if (enemiesDestroyed >= killGoal2) {
						goalReached = 1;
					}
					break;
				case 3:
					if (enemiesDestroyed >= killGoal3) {
						goalReached = 1;
					}
					break;
				default:
					break;
				}
				// The decoration layers are reloaded before the loss screen, since it paints layer
				// 1.
				if (goalReached == 0) {
					SpriteFrame[] frames = Resources.loadFrames(8195);
					AnimationSet set = Resources.loadAnimationSet(8193);
					Resources.releaseCache();
					set.setFrames(frames);
					int layerCount = set.getLayerCount();
					levelLayers = new AnimationLayer[layerCount];
					for (int i = 0; i < layerCount; i++) {
						levelLayers[i] = set.getLayer(i);
					}
					screenState = 27;
					resetScreen();
					return;
				}
				if (player.getSequence() != 11) {
					player.setSequence(11);
				}
			} else if (bossDown == 0) {
				// The boss is reset only once, when enemyMode first becomes 20.
				if (enemyMode != 20) {
					enemyMode = 20;
					resetBoss();
				}
			} else {
				missileMode = false;
				missileTimer = 0;
				if (player.getSequence() != 11) {
					player.setSequence(11);
				}
			}
		}
		// Boss fire, launch and hit animations are drawn on top, advanced in fixed 100 ms steps.
		if (bossFiring) {
			bossFireSprite.setX(bossSprite.getX() + 14);
			bossFireSprite.setY(bossSprite.getY() + 60);
			bossFireSprite.paint(graphics);
			bossFireSprite.advance(100);
		}
		if (bossLaunching) {
			bossLaunchSprite.paint(graphics);
			if (!bossLaunchSprite.advance(100)) {
				bossLaunching = false;
			}
		}
		if (bossHitActive) {
			if (lastHitKind == 1) {
				bossFlameHitSprite.paint(graphics);
				if (!bossFlameHitSprite.advance(100)) {
					bossHitActive = false;
				}
			} else {
				bossHitSprite.paint(graphics);
				if (!bossHitSprite.advance(100)) {
					bossHitActive = false;
				}
			}
		}
		// The Go! and Well Done banners are drawn last, over everything else.
		if (showingGo) {
			paintGo(graphics);
		}
		if (player.getSequence() == 11) {
			paintWellDone(graphics);
		}
	}

	/**
	 * Counts popupTimer down and draws the current attacker's remaining hp: the gunship at 3 px
	 * per hp (45 px full), the tank at 1 px per hp (30 px), the boss at half a pixel per hp (100
	 * px for 200).
	 */
	public void paintEnemyHealthBar(Graphics graphics) {
		popupTimer--;
		switch (enemyMode) {
		case 0: {
			graphics.setColor(125, 250, 125);
			int x = gunshipSprite.getX();
			int y = gunshipSprite.getY();
			graphics.drawRect(x, y, gunshipMaxHp * 3, 7);
			graphics.setColor(25, 250, 25);
			graphics.fillRect(x, y, gunshipHp * 3, 7);
			break;
		}
		case 1: {
			graphics.setColor(125, 250, 125);
			// The tank bar is centred on the tank, 10 px below its top.
			int x = enemyTank.getX() + enemyTank.getFrameWidth(0) / 2 - tankMaxHp / 2 - 5;
			int y = enemyTank.getY() + 10;
			graphics.drawRect(x, y, tankMaxHp, 7);
			graphics.setColor(25, 250, 25);
			graphics.fillRect(x, y, tankHp, 7);
			break;
		}
		case 20: {
			graphics.setColor(125, 250, 125);
			int x = bossSprite.getX() + bossSprite.getFrameWidth(0) / 2 - maxBossHp / 4;
			int y = bossSprite.getY() + 10;
			graphics.drawRect(x, y, maxBossHp / 2, 7);
			graphics.setColor(25, 250, 25);
			graphics.fillRect(x, y, bossHp / 2, 7);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Moves the powerup down with the scroll; touching the player starts its effect, counts it and
	 * turns on rage mode.
	 */
	public void updatePowerup(Graphics graphics) {
		powerupSprite.paint(graphics);
		powerupSprite.advance(frameDeltaTime);
		powerupSprite.setY(powerupSprite.getY() + scrollSpeed);
		if (powerupSprite.getY() > height) {
			powerupFalling = false;
		}
		if (collides(powerupSprite, -1, player, -1)) {
			powerupEffect.setSequence(6);
			powerupEffect.setX(player.getX() + player.getFrameWidth(0) / 2 - powerupEffect.getFrameWidth(0) / 2);
			powerupEffect.setY(player.getY() - 25);
			powerupFalling = false;
			powerupEffectActive = true;
			powerupsCollected++;
			rageMode = true;
		}
	}

	/**
	 * Keeps the effect centred above the player while it plays.
	 */
	public void paintPowerupEffect(Graphics graphics) {
		powerupEffect.setX(player.getX() + player.getFrameWidth(0) / 2 - powerupEffect.getFrameWidth(0) / 2);
		powerupEffect.setY(player.getY() - 25);
		powerupEffect.paint(graphics);
		if (!powerupEffect.advance(frameDeltaTime)) {
			powerupEffectActive = false;
		}
	}

	/**
	 * Heals 15, capped at maxHealth, and adds nothing at full health. Example: 30 health becomes
	 * 40, not 45.
	 */
	public void updateHealPickup(Graphics graphics) {
		healSprite.paint(graphics);
		healSprite.advance(frameDeltaTime);
		healSprite.setY(healSprite.getY() + scrollSpeed);
		if (healSprite.getY() > height) {
			healFalling = false;
		}
		if (collides(healSprite, -1, player, -1)) {
			healEffect.setSequence(0);
			healEffect.setX(player.getX() + player.getFrameWidth(0) / 2 - healEffect.getFrameWidth(0) / 2);
			healEffect.setY(player.getY() - 20);
			healFalling = false;
			healEffectActive = true;
			if (health < maxHealth) {
				health += 15;
				if (health >= maxHealth) {
					health = maxHealth;
				}
			}
		}
	}

	/**
	 * Keeps the heal effect centred above the player until its animation ends.
	 */
	public void paintHealEffect(Graphics graphics) {
		healEffect.setX(player.getX() + player.getFrameWidth(0) / 2 - healEffect.getFrameWidth(0) / 2);
		healEffect.setY(player.getY() - 20);
		healEffect.paint(graphics);
		if (!healEffect.advance(frameDeltaTime)) {
			healEffectActive = false;
		}
	}

	/**
	 * Draws the top bar, the kill count, one life icon per health point stacked upward, the
	 * progress bar, and the selected weapon's badge with its charge overlay.
	 */
	public void paintHud(Graphics graphics) {
		graphics.drawImage(hudTopBar, hudLeft.getWidth() - 3, 0, 20);
		graphics.setColor(-1);
		graphics.drawImage(scoreIcon, hudLeft.getWidth() + 2, hudTopBar.getHeight() + 2, 20);
		drawText(graphics, String.valueOf(enemiesDestroyed), hudLeft.getWidth() + 2 + 22,
				hudTopBar.getHeight() + 2 + 5, 0);
		graphics.drawImage(hudLeft, 0, 0, 20);
		for (int i = 0; i < health; i++) {
			graphics.drawImage(lifeIcon, 0, hudLeft.getHeight() - 19 - i * lifeIcon.getHeight(), 20);
		}
		// The progress bar is hidden during and after the boss fight.
		if (enemyMode != 20 && bossDown == 0) {
			graphics.fillRect(hudLeft.getWidth(), 2, progress, 4);
		}
		switch (weaponIndex) {
		case 0:
			graphics.drawImage(hudBadge0, width - hudBadge0.getWidth(), 10, 17);
			// The glow is clipped to start 10 + charge px down, so a just-fired weapon (charge 0)
			// shows the whole overlay and less of it shows as the meter refills.
			if (charge0 > 0) {
				graphics.setClip(0, 10 + charge0, width, hudBadgeGlow0.getHeight());
				graphics.drawImage(hudBadgeGlow0, width - hudBadgeGlow0.getWidth(), 10, 17);
			}
			break;
		case 1:
			graphics.drawImage(hudBadge1, width - hudBadge1.getWidth(), 10, 17);
			if (charge1 > 0) {
				graphics.setClip(0, 10 + charge1, width, hudBadgeGlow1.getHeight());
				graphics.drawImage(hudBadgeGlow1, width - hudBadgeGlow1.getWidth(), 10, 17);
			}
			break;
		case 2:
			graphics.drawImage(hudBadge2, width - hudBadge2.getWidth(), 10, 17);
			if (charge2 > 0) {
				graphics.setClip(0, 10 + charge2, width, hudBadgeGlow2.getHeight());
				graphics.drawImage(hudBadgeGlow2, width - hudBadgeGlow2.getWidth(), 10, 17);
			}
			break;
		case 3:
			graphics.drawImage(hudBadge3, width - hudBadge3.getWidth(), 10, 17);
			if (charge3 > 0) {
				graphics.setClip(0, 10 + charge3, width, hudBadgeGlow3.getHeight());
				graphics.drawImage(hudBadgeGlow3, width - hudBadgeGlow3.getWidth(), 10, 17);
			}
			break;
		default:
			break;
		}
		// The clip is restored so later drawing is not cut off.
		graphics.setClip(0, 0, width, height);
	}

	/**
	 * Keeps the launcher above and to the right of the player every frame.
	 */
	public void paintLauncher(Graphics graphics) {
		launcherSprite.setX(player.getX() + player.getFrameWidth(0) + 14 - 30);
		launcherSprite.setY(player.getY() - 55);
		launcherSprite.paint(graphics);
		launcherSprite.advance(frameDeltaTime);
	}

	/**
	 * While missile mode lasts, draws the boost flame and, whenever no missile is in flight, aims
	 * one at the first suitable gunner or else at the current attacker, then computes its path.
	 */
	public void updateMissileMode(Graphics graphics) {
		boostFlame.setX(player.getX() + player.getFrameWidth(0) + 14 - 12);
		boostFlame.setY(player.getY() - 10);
		boostFlame.paint(graphics);
		boostFlame.advance(frameDeltaTime);
		if (missileIdle) {
			int found = 0;
			for (int i = 0; i < enemies.size(); i++) {
				Enemy enemy = (Enemy) enemies.elementAt(i);
				// Aims at a point below a gunner: 60 px down if that is still above the player,
				// otherwise the largest of 50, 40, 30, 20, 10 or 0 that is. Example: gunner at y
				// 150, player at y 180: 210, 200, 190 and 180 fail, so 170 is used. Gunners at or
				// below the player are skipped.
				if (enemy.kind == 1) {
					missileTargetX = enemy.posX;
					missileTargetY = enemy.posY + 60;
					if (missileTargetY < player.getY()) {
						found = 1;
						break;
					}
					if (enemy.posY < player.getY()) {
						if (enemy.posY + 50 < player.getY()) {
							missileTargetY = enemy.posY + 50;
						} else if (enemy.posY + 40 < player.getY()) {
							missileTargetY = enemy.posY + 40;
						} else if (enemy.posY + 30 < player.getY()) {
							missileTargetY = enemy.posY + 30;
						} else if (enemy.posY + 20 < player.getY()) {
							missileTargetY = enemy.posY + 20;
						} else if (enemy.posY + 10 < player.getY()) {
							missileTargetY = enemy.posY + 10;
						} else {
							missileTargetY = enemy.posY;
						}
						found = 1;
						break;
					}
				}
			}
			// With no suitable gunner the missile aims at the gunship, tank or boss; with no
			// attacker nothing is launched.
			if (found == 0) {
				switch (enemyMode) {
				case 0:
					missileTargetX = gunshipSprite.getX() + 5;
					missileTargetY = gunshipSprite.getY() + 15 + 20;
					found = 1;
					break;
				case 1:
					missileTargetX = enemyTank.getX() + 15;
					missileTargetY = enemyTank.getY() + 20;
					found = 1;
					break;
				case 20:
					missileTargetX = bossSprite.getX() + 15;
					missileTargetY = bossSprite.getY() + 15;
					found = 1;
					break;
				default:
					break;
				}
			}
			// The missile starts 10 px right of and 45 px above the player's origin.
			if (found != 0) {
				missileX = player.getX() + 10;
				missileY = player.getY() - 45;
				computeMissilePath();
				missileIdle = false;
				missileSprite.setSequence(10);
				launcherSprite.setSequence(1);
			}
		}
		// Missile mode ends after 101 frames whether or not a missile is in flight.
		if (missileTimer >= 100) {
			missileMode = false;
			missileTimer = 0;
		} else {
			missileTimer++;
		}
	}

	/**
	 * Plays each active splat and the combo effect. A flag is cleared once its animation reports
	 * finished, and when none is running all splat flags are cleared.
	 */
	public void paintSplats(Graphics graphics) {
		boolean runningA = false;
		boolean runningB = false;
		boolean runningC = false;
		boolean runningD = false;
		boolean runningE = false;
		boolean comboRunning = false;
		if (showSplatA) {
			splatA.paint(graphics);
			runningA = splatA.advance(frameDeltaTime);
		}
		if (showSplatB) {
			splatB.paint(graphics);
			runningB = splatB.advance(frameDeltaTime);
		}
		if (showSplatC) {
			splatC.paint(graphics);
			runningC = splatC.advance(frameDeltaTime);
		}
		if (showSplatD) {
			splatD.paint(graphics);
			runningD = splatD.advance(frameDeltaTime);
		}
		if (showSplatE) {
			splatE.paint(graphics);
			runningE = splatE.advance(frameDeltaTime);
		}
		if (showComboSplat) {
			comboSprite.setX(player.getX() + player.getFrameWidth(0) / 2 + 11 - 6);
			comboSprite.setY(player.getY() - 26);
			comboSprite.paint(graphics);
			comboRunning = comboSprite.advance(frameDeltaTime);
			comboSpriteFlash.paint(graphics);
			comboSpriteFlash.advance(frameDeltaTime);
		}
		if (!comboRunning) {
			showComboSplat = false;
		}
		if (!runningA) {
			showSplatA = false;
		}
		if (!runningB) {
			showSplatB = false;
		}
		if (!runningC) {
			showSplatC = false;
		}
		if (!runningD) {
			showSplatD = false;
		}
		if (!runningE) {
			showSplatE = false;
		}
		if (!comboRunning) {
			showSplatE = false;
		}
		if (!runningA && !runningB && !runningC && !runningD && !runningE && !comboRunning) {
			showSplatE = false;
			showSplatD = false;
			showSplatC = false;
			showSplatB = false;
			showSplatA = false;
		}
	}

	public void paintDamageEffect(Graphics graphics) {
		damageEffect.setX(player.getX() + player.getFrameWidth(0) / 2 - damageEffect.getFrameWidth(0) / 2);
		damageEffect.setY(player.getY() - 20);
		damageEffect.paint(graphics);
		if (!damageEffect.advance(frameDeltaTime)) {
			damageEffectActive = false;
		}
	}

	/**
	 * Repositions over the player only while the animation is still playing.
	 */
	public void paintHitEffect(Graphics graphics) {
		playerHitEffect.paint(graphics);
		if (!playerHitEffect.advance(frameDeltaTime)) {
			hitEffectActive = false;
		} else {
			playerHitEffect
					.setX(player.getX() + player.getFrameWidth(0) / 2 - playerHitEffect.getFrameWidth(0) / 2);
			playerHitEffect.setY(player.getY() - 20);
		}
	}

	public void paintImpact(Graphics graphics) {
		impactEffect.paint(graphics);
		if (!impactEffect.advance(frameDeltaTime)) {
			impactActive = false;
		}
	}

	public void paintBlast(Graphics graphics) {
		blastSprite.paint(graphics);
		if (!blastSprite.advance(frameDeltaTime)) {
			blastActive = false;
		}
	}

	public void paintExplosion(Graphics graphics) {
		explosionEffect.paint(graphics);
		if (!explosionEffect.advance(frameDeltaTime)) {
			explosionActive = false;
		}
	}

	/**
	 * Draws the player (with the shield over it while active), then the shared gun sprite twice at
	 * positions 13 px apart, and the muzzle flash for weapons 0 and 1 while alive.
	 */
	public void paintPlayer(Graphics graphics) {
		if (!shieldActive) {
			player.paint(graphics);
		} else {
			player.paint(graphics);
			shieldSprite.setX(player.getX());
			shieldSprite.setY(player.getY());
			shieldSprite.paint(graphics);
		}
		muzzleFlash.setX(player.getX() + player.getFrameWidth(0) / 2 - 2);
		muzzleFlash.setY(player.getY() - 20);
		gunSprite.setX(player.getX() + player.getFrameWidth(0) / 2 - 2 - 4);
		gunSprite.setY(player.getY() - 20);
		gunSprite.paint(graphics);
		gunSprite.setX(player.getX() + player.getFrameWidth(0) / 2 - 2 + 13 - 4);
		gunSprite.setY(player.getY() - 20);
		gunSprite.paint(graphics);
		gunSprite.advance(frameDeltaTime);
		if (player.getSequence() != 7 && health > 0) {
			switch (weaponIndex) {
			case 0:
				muzzleFlash.paint(graphics);
				break;
			case 1:
				muzzleFlash.paint(graphics);
				break;
			default:
				break;
			}
		}
		muzzleFlash.advance(frameDeltaTime);
	}

	/**
	 * Readies a new gunship at full hp, at the spawn point below the screen on the side away from
	 * the player, climbing in. The bomb is parked at twice the screen height so the off-screen
	 * check treats it as gone.
	 */
	public void resetGunship() {
		previousState = 0;
		beamX = width * 2;
		beamY = height;
		beamLength = height;
		beamFade = height * 2;
		gunshipHp = gunshipMaxHp;
		gunshipDown = 0;
		enemyInPosition = false;
		gunshipSprite.setSequence(0);
		if (player.getX() < leftThreshold) {
			gunshipSprite.setX(rightBound - 10);
			gunshipSprite.setY(spawnY);
		} else {
			gunshipSprite.setX(leftBound + 10);
			gunshipSprite.setY(spawnY);
		}
		gunshipBomb.setY(height * 2);
	}

	/**
	 * Same set-up as resetGunship for the boss; its hp is reset separately from bossHp.
	 */
	public void resetBoss() {
		previousState = 0;
		beamX = width * 2;
		beamY = height;
		beamLength = height;
		beamFade = height * 2;
		gunshipHp = bossGunshipHp;
		gunshipDown = 0;
		enemyInPosition = false;
		bossSprite.setSequence(0);
		if (player.getX() < leftThreshold) {
			bossSprite.setX(rightBound - 10);
			bossSprite.setY(spawnY);
		} else {
			bossSprite.setX(leftBound + 10);
			bossSprite.setY(spawnY);
		}
	}

	/**
	 * Boss AI, run each frame in mode 20: climb to hoverY, then cycle between waiting, moving 32
	 * px toward the player, bursts of flame projectiles and single launcher shots.
	 */
	public void updateBoss(Graphics graphics) {
		if (bossDown == 0) {
			bossSprite.advance(frameDeltaTime);
			if (!enemyInPosition) {
				// Climbs 30 px per frame and snaps to hoverY, so it never overshoots.
				if (bossSprite.getY() > hoverY) {
					bossSprite.setY(bossSprite.getY() - descentStep);
					if (bossSprite.getY() <= hoverY) {
						bossSprite.setY(hoverY);
						enemyInPosition = true;
					}
				}
			} else {
				switch (enemyAiState) {
				case 0:
					repeatCount = 0;
					// Burst: after an 11-frame wind-up, a kind 1 projectile is added every frame
					// until attackTimer passes 20 (ten shots); then the boss returns to deciding.
					if (attackTimer <= 10) {
						attackTimer++;
						break;
					}
					attackTimer++;
					bossFiring = true;
					projectiles.addElement(
							new EnemyProjectile(this, bossSprite.getX() + 14, bossSprite.getY() + 50, 1, 10));
					if (attackTimer > 20) {
						attackTimer = 0;
						previousState = enemyAiState;
						enemyAiState = 3;
						enemyBombActive = false;
						// Ending the burst removes every boss projectile still in flight.
						for (int i = projectiles.size() - 1; i >= 0; i--) {
							projectiles.removeElementAt(i);
						}
					}
					break;
				case 1:
					repeatCount = 0;
					bossSprite.setSequence(1);
					// Moves 4 px per frame for 8 frames (32 px), clamped to the bounds, then
					// records the move in previousState.
					if (stepCounter < 8) {
						stepCounter++;
						bossSprite.setX(bossSprite.getX() - 4);
						if (bossSprite.getX() < leftBound) {
							bossSprite.setX(leftBound);
						}
						break;
					}
					stepCounter = 0;
					previousState = enemyAiState;
					enemyAiState = 3;
					bossSprite.setSequence(0);
					break;
				case 2:
					repeatCount = 0;
					bossSprite.setSequence(2);
					if (stepCounter < 8) {
						stepCounter++;
						bossSprite.setX(bossSprite.getX() + 4);
						if (bossSprite.getX() > rightBound) {
							bossSprite.setX(rightBound);
						}
						break;
					}
					stepCounter = 0;
					previousState = enemyAiState;
					enemyAiState = 3;
					bossSprite.setSequence(0);
					break;
				case 3: {
					// After 6 frames of waiting: following a burst it moves toward the player;
					// following a launcher shot it moves toward the player or, once level with the
					// player three times, launches again; otherwise a roll of 10 gives a burst on
					// 0, 3, 6, 9, a launch on 2, 4, 8 and another wait on 1, 5, 7.
					if (stepCounter < 6) {
						stepCounter++;
						break;
					}
					stepCounter = 0;
					if (previousState == 0) {
						if (bossSprite.getX() < player.getX()) {
							enemyAiState = 2;
							break;
						}
						if (bossSprite.getX() > player.getX()) {
							enemyAiState = 1;
							break;
						}
						previousState = 3;
						enemyAiState = 3;
						break;
					}
					if (previousState == 7) {
						if (bossSprite.getX() < player.getX()) {
							repeatCount = 0;
							enemyAiState = 2;
							break;
						}
						if (bossSprite.getX() > player.getX()) {
							repeatCount = 0;
							enemyAiState = 1;
							break;
						}
						repeatCount++;
						if (repeatCount > 2) {
							previousState = 3;
							enemyAiState = 7;
							break;
						}
						previousState = 7;
						enemyAiState = 3;
						break;
					}
					int roll = randomInt(10);
					if (roll % 3 == 0) {
						enemyAiState = 0;
						bossSprite.setSequence(2);
					} else if (roll % 2 == 0) {
						// The sequence set here is the pose held while the attack winds up.
						enemyAiState = 7;
						bossSprite.setSequence(1);
					}
					beamLength = 0;
					beamFade = 0;
					break;
				}
				case 7:
					repeatCount = 0;
					// Launcher: after 11 frames, one kind 2 projectile leaves the left (x + 1) or
					// right (x + 35) launcher, chosen at random.
					if (attackTimer <= 10) {
						attackTimer++;
						break;
					}
					if (randomInt(10) % 2 == 0) {
						projectiles.addElement(
								new EnemyProjectile(this, bossSprite.getX() + 1, bossSprite.getY() + 63, 2, 20));
						bossLaunching = true;
						bossLaunchSprite.setSequence(0);
						bossLaunchSprite.setX(bossSprite.getX() + 1);
						bossLaunchSprite.setY(bossSprite.getY() + 63);
					} else {
						projectiles.addElement(
								new EnemyProjectile(this, bossSprite.getX() + 35, bossSprite.getY() + 63, 2, 20));
						bossLaunching = true;
						bossLaunchSprite.setSequence(0);
						bossLaunchSprite.setX(bossSprite.getX() + 35);
						bossLaunchSprite.setY(bossSprite.getY() + 63);
					}
					attackTimer = 0;
					previousState = enemyAiState;
					enemyAiState = 3;
					enemyBombActive = false;
					break;
				default:
					break;
				}
			}
			bossSprite.paint(graphics);
		} else if (bossDown == 1 && enemyBombActive) {
			enemyBombActive = true;
			if (beamLength < 80) {
				beamLength += 20;
			} else {
				beamFade += 20;
				if (beamFade > height) {
					enemyBombActive = false;
				}
			}
		}
	}

	/**
	 * Strict comparisons, so boxes that only share an edge do not overlap: x 0 width 10 against x
	 * 10 gives 10 > 10, false.
	 */
	public boolean rectsOverlap(int x1, int y1, int width1, int height1, int x2, int y2, int width2, int height2) {
		if (x1 + width1 > x2 && x1 < x2 + width2 && y1 + height1 > y2 && y1 < y2 + height2) {
			return true;
		}
		return false;
	}

	/**
	 * Both walls share one set; resetWalls chooses their sequences and positions.
	 */
	public void loadWallSprites() {
		SpriteFrame[] frames = Resources.loadFrames(20483);
		AnimationSet set = Resources.loadAnimationSet(20480);
		set.setFrames(frames);
		leftWall = new Sprite();
		leftWall.setAnimationSet(set);
		rightWall = new Sprite();
		rightWall.setAnimationSet(set);
	}

	/**
	 * The walls start open at the bounds and below the screen, climbing into place.
	 */
	public void resetWalls() {
		enemyInPosition = false;
		wallSpeed = 0;
		leftBlocked = false;
		rightBlocked = false;
		leftWall.setSequence(0);
		rightWall.setSequence(0);
		leftWall.setX(leftBound);
		leftWall.setY(spawnY);
		rightWall.setX(rightBound);
		rightWall.setY(spawnY);
	}

	/**
	 * Wall attack: two walls climb 8 px per frame to rest at the bottom, then close in 3 px per
	 * frame each. Holding down (key 8) stops the scroll, which sets wallSpeed to 8 and sends the
	 * walls up 24 px per frame until they are off screen, ending the wave.
	 */
	public void updateWalls(Graphics graphics) {
		if (wallSpeed > 0) {
			// Once the walls are fully above the screen the wave ends and wallSpeed returns to 0.
			leftWall.setY(leftWall.getY() - wallSpeed * 3);
			rightWall.setY(rightWall.getY() - wallSpeed * 3);
			if (leftWall.getY() < -leftWall.getFrameHeight(0)) {
				enemyMode = 10;
				wallSpeed = 0;
			}
		}
		leftWall.advance(frameDeltaTime);
		rightWall.advance(frameDeltaTime);
		if (!enemyInPosition) {
			// The rest y puts the bottom of the wall at the bottom of the screen.
			int restY = height - leftWall.getFrameHeight(0);
			if (leftWall.getY() > restY) {
				leftWall.setY(leftWall.getY() - 8);
				rightWall.setY(rightWall.getY() - 8);
				// Both walls snap to the rest y together and switch to their closing poses.
				if (leftWall.getY() <= restY || rightWall.getY() <= restY) {
					leftWall.setY(restY);
					rightWall.setY(restY);
					enemyInPosition = true;
					leftWall.setSequence(1);
					rightWall.setSequence(2);
				}
				enemyAiState = 3;
			}
		} else {
			drawText(graphics, "PRESS 8", 88, 20, 17);
		}
		// While the player is alive, wallSpeed turns on whenever scrollSpeed is below 12, that is
		// while the player holds down or the scroll is still recovering.
		if (health > 0) {
			if (scrollSpeed < 12) {
				wallSpeed = 8;
			}
		} else {
			wallSpeed = 0;
		}
		switch (enemyAiState) {
		case 0:
			leftWall.setX(leftWall.getX() - 3);
			rightWall.setX(rightWall.getX() + 3);
			// Opening: both walls move out until they are back at the bounds.
			if (leftWall.getX() <= leftBound && rightWall.getX() >= rightBound) {
				leftWall.setX(leftBound);
				rightWall.setX(rightBound);
				leftWall.setSequence(0);
				rightWall.setSequence(0);
				previousState = enemyAiState;
				enemyAiState = 3;
			}
			break;
		case 3: {
			boolean wallsTouch = collides(leftWall, -1, rightWall, -1);
			boolean leftHit = collides(leftWall, -1, player, -1);
			boolean rightHit = collides(rightWall, -1, player, -1);
			// Closing: if both walls touch the player they crush it (health 0) unless the shield
			// is up, which sends the walls away instead. One wall alone pushes the player 5 px
			// away and blocks movement toward it.
			if (!wallsTouch) {
				if (enemyInPosition) {
					leftWall.setX(leftWall.getX() + 3);
					rightWall.setX(rightWall.getX() - 3);
				} else {
					if (leftWall.getX() > leftBound) {
						leftWall.setX(leftWall.getX() - 3);
					}
					if (rightWall.getX() < rightBound) {
						rightWall.setX(rightWall.getX() + 3);
					}
				}
				if (leftHit && rightHit) {
					if (!shieldActive) {
						health = 0;
						break;
					}
					wallSpeed = 8;
					break;
				}
				if (leftHit && !rightHit) {
					player.setX(player.getX() + 5);
					leftBlocked = true;
				}
				if (rightHit && !leftHit) {
					player.setX(player.getX() - 5);
					rightBlocked = true;
				}
				if (!leftHit) {
					leftBlocked = false;
				}
				if (!rightHit) {
					rightBlocked = false;
				}
			}
			// When the walls meet they bounce apart and reopen.
			if (wallsTouch) {
				leftWall.setSequence(2);
				rightWall.setSequence(1);
				leftWall.setX(leftWall.getX() - 5);
				rightWall.setX(rightWall.getX() + 5);
				previousState = enemyAiState;
				enemyAiState = 0;
				enemyInPosition = false;
			}
			break;
		}
		default:
			break;
		}
		leftWall.paint(graphics);
		rightWall.paint(graphics);
	}

	/**
	 * Gunship AI in mode 0: retreat upward while progressBonus is positive (mode 10 once off
	 * screen), climb to hoverY, then alternate between moving toward the player and dropping a
	 * bomb.
	 */
	public void updateGunship(Graphics graphics) {
		if (progressBonus > 0) {
			gunshipSprite.setY(gunshipSprite.getY() - progressBonus * 4);
			// Once fully above the screen the wave is over and paintGame may pick the next
			// attacker.
			if (gunshipSprite.getY() < -gunshipSprite.getFrameHeight(0)) {
				enemyMode = 10;
			}
		}
		if (gunshipDown == 0) {
			gunshipSprite.advance(frameDeltaTime);
			gunshipSprite.paint(graphics);
			if (!enemyInPosition) {
				if (gunshipSprite.getY() > hoverY) {
					gunshipSprite.setY(gunshipSprite.getY() - descentStep);
					if (gunshipSprite.getY() <= hoverY) {
						gunshipSprite.setY(hoverY);
						enemyInPosition = true;
					}
				}
			} else {
				switch (enemyAiState) {
				case 0: {
					// The bomb falls 10 px per frame until it is below the screen. A hit without
					// the shield or an active hit effect costs 8 shield or 4 health and ends the
					// attack.
					enemyBombActive = true;
					if (gunshipBomb.getY() > height) {
						previousState = enemyAiState;
						enemyAiState = 3;
						enemyBombActive = false;
					}
					gunshipBomb.paint(graphics);
					gunshipBomb.advance(frameDeltaTime);
					gunshipBomb.setY(gunshipBomb.getY() + gunshipBombSpeed);
					if (!shieldActive && !hitEffectActive && collides(gunshipBomb, -1, player, -1)) {
						playerHitEffect.setSequence(2);
						playerHitEffect.setX(
								player.getX() + player.getFrameWidth(0) / 2 - playerHitEffect.getFrameWidth(0) / 2);
						playerHitEffect.setY(player.getY() - 20);
						hitEffectActive = true;
						previousState = enemyAiState;
						enemyAiState = 3;
						enemyBombActive = false;
						blastSprite.setSequence(0);
						blastSprite.setX(gunshipBomb.getX());
						blastSprite.setY(gunshipBomb.getY());
						blastActive = true;
						if (shield > 0) {
							// A shield hit leaves health untouched.
							shield -= damageBomb;
							if (shield < 0) {
								shield = 0;
							}
							break;
						}
						health -= damageBomb / 2;
					}
					break;
				}
				case 1:
					gunshipSprite.setSequence(1);
					if (stepCounter < 8) {
						stepCounter++;
						gunshipSprite.setX(gunshipSprite.getX() - 4);
						if (gunshipSprite.getX() < leftBound) {
							gunshipSprite.setX(leftBound);
						}
						break;
					}
					stepCounter = 0;
					previousState = enemyAiState;
					enemyAiState = 3;
					gunshipSprite.setSequence(0);
					break;
				case 2:
					gunshipSprite.setSequence(2);
					if (stepCounter < 8) {
						stepCounter++;
						gunshipSprite.setX(gunshipSprite.getX() + 4);
						if (gunshipSprite.getX() > rightBound) {
							gunshipSprite.setX(rightBound);
						}
						break;
					}
					stepCounter = 0;
					previousState = enemyAiState;
					enemyAiState = 3;
					gunshipSprite.setSequence(0);
					break;
				case 3:
					if (stepCounter < 6) {
						stepCounter++;
						break;
					}
					stepCounter = 0;
					// previousState 0 (after a bomb or at spawn) means move; otherwise drop a
					// bomb, unless the gunship is retreating.
					if (previousState == 0) {
						if (gunshipSprite.getX() < player.getX()) {
							enemyAiState = 2;
							break;
						}
						if (gunshipSprite.getX() > player.getX()) {
							enemyAiState = 1;
							break;
						}
						previousState = 3;
						enemyAiState = 3;
						break;
					}
					if (progressBonus == 0) {
						enemyAiState = 0;
						beamX = gunshipSprite.getX() + 20;
						beamY = gunshipSprite.getY() + 60;
						beamLength = 0;
						beamFade = 0;
						gunshipBomb.setX(gunshipSprite.getX() + gunshipSprite.getFrameWidth(0) / 2);
						gunshipBomb.setY(gunshipSprite.getY() + gunshipSprite.getFrameHeight(0) - 8);
						// The bomb's look is chosen by a roll of 30: 0-9 sequence 3, 10-19
						// sequence 4, 20-29 sequence 5.
						int roll = randomInt(30);
						if (roll < 10) {
							gunshipBomb.setSequence(3);
							break;
						}
						if (roll < 20) {
							gunshipBomb.setSequence(4);
							break;
						}
						gunshipBomb.setSequence(5);
					}
					break;
				default:
					break;
				}
			}
		} else if (gunshipDown == 1 && enemyBombActive) {
			enemyBombActive = true;
			if (gunshipBomb.getY() > height) {
				enemyBombActive = false;
			}
			gunshipBomb.paint(graphics);
			gunshipBomb.advance(frameDeltaTime);
			gunshipBomb.setY(gunshipBomb.getY() + gunshipBombSpeed);
			if (!shieldActive && !hitEffectActive && collides(gunshipBomb, -1, player, -1)) {
				playerHitEffect.setSequence(2);
				playerHitEffect
						.setX(player.getX() + player.getFrameWidth(0) / 2 - playerHitEffect.getFrameWidth(0) / 2);
				playerHitEffect.setY(player.getY() - 20);
				hitEffectActive = true;
				enemyBombActive = false;
				blastSprite.setSequence(0);
				blastSprite.setX(gunshipBomb.getX());
				blastSprite.setY(gunshipBomb.getY());
				blastActive = true;
				enemyBombActive = false;
				gunshipBomb.setY(height * 2);
				if (shield > 0) {
					shield -= damageBomb;
					if (shield < 0) {
						shield = 0;
					}
				} else {
					health -= damageBomb / 2;
				}
			}
		}
	}

	/**
	 * Continues a bomb released before the gunship was destroyed, with the same damage rules.
	 */
	public void updateGunshipBomb(Graphics graphics) {
		if (gunshipDown == 1 && enemyBombActive) {
			enemyBombActive = true;
			if (gunshipBomb.getY() > height) {
				enemyBombActive = false;
			}
			gunshipBomb.paint(graphics);
			gunshipBomb.advance(frameDeltaTime);
			gunshipBomb.setY(gunshipBomb.getY() + gunshipBombSpeed);
			if (!shieldActive && !hitEffectActive && collides(gunshipBomb, -1, player, -1)) {
				playerHitEffect.setSequence(2);
				playerHitEffect
						.setX(player.getX() + player.getFrameWidth(0) / 2 - playerHitEffect.getFrameWidth(0) / 2);
				playerHitEffect.setY(player.getY() - 20);
				hitEffectActive = true;
				enemyBombActive = false;
				blastSprite.setSequence(0);
				blastSprite.setX(gunshipBomb.getX());
				blastSprite.setY(gunshipBomb.getY());
				blastActive = true;
				if (shield > 0) {
					shield -= damageBomb;
					if (shield < 0) {
						shield = 0;
					}
				} else {
					health -= damageBomb / 2;
				}
			}
		}
	}

	/**
	 * Readies a tank at full hp below the screen on the side away from the player and picks its
	 * sprite set 50/50.
	 */
	public void resetTank() {
		previousState = 0;
		tankHp = tankMaxHp;
		tankDown = 0;
		enemyInPosition = false;
		tankState = 3;
		enemyTank.setSequence(0);
		if (player.getX() < leftThreshold) {
			enemyTank.setX(rightBound - 10);
			enemyTank.setY(spawnY);
		} else {
			enemyTank.setX(leftBound + 10);
			enemyTank.setY(spawnY);
		}
		if (randomInt(30) < 15) {
			useAltSprite = 0;
		} else {
			useAltSprite = 1;
		}
	}

	/**
	 * Tank AI in mode 1. It works like the gunship's, but bombs leave only once the firing
	 * animation is halfway through, fall 20 px per frame, and come from the left cannon, the right
	 * cannon or both, chosen by a roll of 30.
	 */
	public void updateTank(Graphics graphics) {
		if (progressBonus > 0) {
			enemyTank.setY(enemyTank.getY() - progressBonus * 4);
			if (enemyTank.getY() < -enemyTank.getFrameHeight(0)) {
				enemyMode = 10;
			}
		}
		if (tankDown == 0) {
			enemyTank.advance(frameDeltaTime);
			// Same climb-in as the gunship.
			if (!enemyInPosition) {
				if (enemyTank.getY() > hoverY) {
					enemyTank.setY(enemyTank.getY() - descentStep);
					if (enemyTank.getY() <= hoverY) {
						enemyTank.setY(hoverY);
						enemyInPosition = true;
					}
				}
			} else {
				switch (tankState) {
				case 0:
					// The bombs are released at the midpoint of any of the three firing sequences.
					if ((enemyTank.getSequence() == 3 || enemyTank.getSequence() == 4 || enemyTank.getSequence() == 5)
							&& enemyTank.getFrame() >= enemyTank.getFrameCount() / 2) {
						tankBombsActive = true;
					}
					if (tankBombsActive) {
						tankBombsActive = true;
						// The attack ends once every released bomb has passed the bottom of the
						// screen.
						if (enemyBomb1.getY() > height) {
							if (!hasSecondBomb) {
								previousState = tankState;
								tankState = 3;
								tankBombsActive = false;
							} else if (enemyBomb2.getY() > height) {
								previousState = tankState;
								tankState = 3;
								tankBombsActive = false;
							}
						}
						enemyBomb1.paint(graphics);
						enemyBomb1.advance(frameDeltaTime);
						enemyBomb1.setY(enemyBomb1.getY() + tankBombSpeed);
						// A hit moves that bomb to twice the screen height, so it cannot hit
						// again.
						if (!shieldActive && !hitEffectActive && collides(enemyBomb1, -1, player, -1)) {
							playerHitEffect.setSequence(2);
							playerHitEffect.setX(player.getX() + player.getFrameWidth(0) / 2
									- playerHitEffect.getFrameWidth(0) / 2);
							playerHitEffect.setY(player.getY() - 20);
							hitEffectActive = true;
							enemyBomb1.setY(height * 2);
							previousState = tankState;
							tankState = 3;
							if (shield > 0) {
								shield -= damageBomb;
								if (shield < 0) {
									shield = 0;
								}
							} else {
								health -= damageBomb / 2;
							}
						}
						// The second bomb gets the same movement and damage as the first.
						if (hasSecondBomb) {
							enemyBomb2.paint(graphics);
							enemyBomb2.advance(frameDeltaTime);
							enemyBomb2.setY(enemyBomb2.getY() + tankBombSpeed);
							if (!shieldActive && !hitEffectActive && collides(enemyBomb2, -1, player, -1)) {
								playerHitEffect.setSequence(2);
								playerHitEffect.setX(player.getX() + player.getFrameWidth(0) / 2
										- playerHitEffect.getFrameWidth(0) / 2);
								playerHitEffect.setY(player.getY() - 20);
								hitEffectActive = true;
								previousState = tankState;
								tankState = 3;
								enemyBomb2.setY(height * 2);
								if (shield > 0) {
									shield -= damageBomb;
									if (shield < 0) {
										shield = 0;
									}
									break;
								}
								health -= damageBomb / 2;
							}
						}
					}
					break;
				case 1:
					enemyTank.setSequence(1);
					if (stepCounter < 8) {
						stepCounter++;
						enemyTank.setX(enemyTank.getX() - 4);
						if (enemyTank.getX() < leftBound) {
							enemyTank.setX(leftBound);
						}
						break;
					}
					stepCounter = 0;
					previousState = tankState;
					tankState = 3;
					enemyTank.setSequence(0);
					break;
				case 2:
					enemyTank.setSequence(2);
					if (stepCounter < 8) {
						stepCounter++;
						enemyTank.setX(enemyTank.getX() + 4);
						if (enemyTank.getX() > rightBound) {
							enemyTank.setX(rightBound);
						}
						break;
					}
					stepCounter = 0;
					previousState = tankState;
					tankState = 3;
					enemyTank.setSequence(0);
					break;
				case 3:
					if (stepCounter < 6) {
						stepCounter++;
						break;
					}
					stepCounter = 0;
					if (previousState == 0) {
						if (enemyTank.getX() < player.getX()) {
							tankState = 2;
							break;
						}
						if (enemyTank.getX() > player.getX()) {
							tankState = 1;
							break;
						}
						previousState = 3;
						tankState = 3;
						break;
					}
					if (progressBonus == 0) {
						tankState = 0;
						beamX = enemyTank.getX() + 20;
						beamY = enemyTank.getY() + 60;
						beamLength = 0;
						beamFade = 0;
						int roll = randomInt(30);
						// Roll 0-9: left cannon only; 10-19: right cannon only; 20-29: both
						// cannons, 5 px in from each side of the tank.
						if (roll < 10) {
							enemyTank.setSequence(3);
							enemyBomb1.setX(enemyTank.getX() + 5);
							enemyBomb1.setY(enemyTank.getY() + enemyTank.getFrameHeight(0) - 12);
							hasSecondBomb = false;
							break;
						}
						if (roll < 20) {
							enemyTank.setSequence(4);
							enemyBomb1.setX(enemyTank.getX() + enemyTank.getFrameWidth(0) - 5);
							enemyBomb1.setY(enemyTank.getY() + enemyTank.getFrameHeight(0) - 12);
							hasSecondBomb = false;
							break;
						}
						enemyTank.setSequence(5);
						enemyBomb1.setX(enemyTank.getX() + 5);
						enemyBomb1.setY(enemyTank.getY() + enemyTank.getFrameHeight(0) - 12);
						enemyBomb2.setX(enemyTank.getX() + enemyTank.getFrameWidth(0) - 5);
						enemyBomb2.setY(enemyTank.getY() + enemyTank.getFrameHeight(0) - 12);
						hasSecondBomb = true;
					}
					break;
				default:
					break;
				}
			}
			// The alternative sprite copies the main sprite's state so both sets animate in step.
			if (useAltSprite == 0) {
				enemyTank.paint(graphics);
			} else {
				enemyTankAlt.setSequence(enemyTank.getSequence());
				enemyTankAlt.setFrame(enemyTank.getFrame());
				enemyTankAlt.setX(enemyTank.getX());
				enemyTankAlt.setY(enemyTank.getY());
				enemyTankAlt.paint(graphics);
			}
		} else if (tankDown == 1 && tankBombsActive) {
			tankBombsActive = true;
			if (enemyBomb1.getY() > height) {
				if (!hasSecondBomb) {
					tankBombsActive = false;
				} else if (enemyBomb2.getY() > height) {
					tankBombsActive = false;
				}
			}
			enemyBomb1.paint(graphics);
			enemyBomb1.advance(frameDeltaTime);
			enemyBomb1.setY(enemyBomb1.getY() + tankBombSpeed);
			if (!shieldActive && !hitEffectActive && collides(enemyBomb1, -1, player, -1)) {
				playerHitEffect.setSequence(2);
				playerHitEffect
						.setX(player.getX() + player.getFrameWidth(0) / 2 - playerHitEffect.getFrameWidth(0) / 2);
				playerHitEffect.setY(player.getY() - 20);
				hitEffectActive = true;
				enemyBomb1.setY(height * 2);
				if (shield > 0) {
					shield -= damageBomb;
					if (shield < 0) {
						shield = 0;
					}
				} else {
					health -= damageBomb / 2;
				}
			}
			if (hasSecondBomb) {
				enemyBomb2.paint(graphics);
				enemyBomb2.advance(frameDeltaTime);
				enemyBomb2.setY(enemyBomb2.getY() + tankBombSpeed);
				if (!shieldActive && !hitEffectActive && collides(enemyBomb2, -1, player, -1)) {
					playerHitEffect.setSequence(2);
					playerHitEffect
							.setX(player.getX() + player.getFrameWidth(0) / 2 - playerHitEffect.getFrameWidth(0) / 2);
					playerHitEffect.setY(player.getY() - 20);
					hitEffectActive = true;
					enemyBomb2.setY(height * 2);
					if (shield > 0) {
						shield -= damageBomb;
						if (shield < 0) {
							shield = 0;
						}
					} else {
						health -= damageBomb / 2;
					}
				}
			}
		}
	}

	/**
	 * Keeps a destroyed tank's bombs falling and able to hit.
	 */
	public void updateTankBombs(Graphics graphics) {
		if (tankDown == 1 && tankBombsActive) {
			tankBombsActive = true;
			if (enemyBomb1.getY() > height) {
				if (!hasSecondBomb) {
					tankBombsActive = false;
				} else if (enemyBomb2.getY() > height) {
					tankBombsActive = false;
				}
			}
			enemyBomb1.paint(graphics);
			enemyBomb1.advance(frameDeltaTime);
			enemyBomb1.setY(enemyBomb1.getY() + tankBombSpeed);
			if (!shieldActive && !hitEffectActive && collides(enemyBomb1, -1, player, -1)) {
				playerHitEffect.setSequence(2);
				playerHitEffect
						.setX(player.getX() + player.getFrameWidth(0) / 2 - playerHitEffect.getFrameWidth(0) / 2);
				playerHitEffect.setY(player.getY() - 20);
				hitEffectActive = true;
				enemyBomb1.setY(height * 2);
				if (shield > 0) {
					shield -= damageBomb;
					if (shield < 0) {
						shield = 0;
					}
				} else {
					health -= damageBomb / 2;
				}
			}
			if (hasSecondBomb) {
				enemyBomb2.paint(graphics);
				enemyBomb2.advance(frameDeltaTime);
				enemyBomb2.setY(enemyBomb2.getY() + tankBombSpeed);
				if (!shieldActive && !hitEffectActive && collides(enemyBomb2, -1, player, -1)) {
					playerHitEffect.setSequence(2);
					playerHitEffect
							.setX(player.getX() + player.getFrameWidth(0) / 2 - playerHitEffect.getFrameWidth(0) / 2);
					playerHitEffect.setY(player.getY() - 20);
					hitEffectActive = true;
					enemyBomb2.setY(height * 2);
					if (shield > 0) {
						shield -= damageBomb;
						if (shield < 0) {
							shield = 0;
						}
					} else {
						health -= damageBomb / 2;
					}
				}
			}
		}
	}

	/**
	 * Boss ship in mode 2: descends 2 px per frame to y 10, then runs the current laser or
	 * guardian attack, choosing a new one when it ends.
	 */
	public void updateBossShip(Graphics graphics) {
		int arrived = 0;
		// arrived stays 0 during the descent, which holds off all attacks.
		if (bossShip.getY() < 10) {
			bossShip.setY(bossShip.getY() + 2);
		} else {
			arrived = 1;
		}
		bossShipShadow.setX(bossShip.getX());
		bossShipShadow.setY(bossShip.getY());
		bossShipShadow.advance(frameDeltaTime);
		bossShip.advance(frameDeltaTime);
		bossShipShadow.paint(graphics);
		graphics.setColor(25, 25, 250);
		if (arrived != 0) {
			if (laserActive) {
				if (attackType == 0) {
					paintLaser(graphics);
				} else {
					guardianSprite.paint(graphics);
					// Guardian contact costs 14 shield or 7 health, with no further hits while the
					// damage effect plays.
					if (collides(guardianSprite, -1, player, -1) && !damageEffectActive && !shieldActive) {
						damageEffect.setSequence(4);
						damageEffect
								.setX(player.getX() + player.getFrameWidth(0) / 2 - damageEffect.getFrameWidth(0) / 2);
						damageEffect.setY(player.getY() - 20);
						damageEffectActive = true;
						if (shield > 0) {
							shield -= damageBoss;
							if (shield < 0) {
								shield = 0;
							}
						} else {
							health -= damageBoss / 2;
						}
					}
					// When the guardian's animation ends it switches to sequence 6, shifted
					// sideways, and falls with the scroll; leaving the screen ends the attack.
					if (!guardianSprite.advance(frameDeltaTime)) {
						if (guardianSprite.getSequence() != 6) {
							guardianSprite.setSequence(6);
							guardianSprite.setX(guardianSprite.getX() + guardianShiftX);
						} else {
							guardianSprite.setY(guardianSprite.getY() + scrollSpeed);
							if (guardianSprite.getY() > height) {
								laserActive = false;
							}
						}
					}
				}
			} else {
				chooseBossAttack();
			}
		}
		bossShip.paint(graphics);
	}

	/**
	 * Prepares the next boss ship attack. A roll of 50 sets the laser swing (-80 below 20, 80
	 * below 40, else 0) and the laser is reset; every 11th call decides the type, giving two
	 * lasers and then seven guardian attacks in turn, and the guardian gets one of six sequences
	 * and start points.
	 */
	public void chooseBossAttack() {
		int roll = randomInt(50);
		if (roll < 20) {
			laserSwing = -80;
		} else if (roll < 40) {
			laserSwing = 80;
		} else {
			laserSwing = 0;
		}
		laserTopY = defaultLaserTopY;
		laserBottomY = 210;
		laserCurrentY = laserTopY;
		laserSwingDir = 0;
		laserTime = 0;
		laserExtent = 0;
		laserExtentDir = 0;
		laserFade = 0;
		// attackDelay counts the calls since the last attack; only the 11th starts one.
		if (attackDelay > 10) {
			if (attackType == 0) {
				if (attackRepeat < 1) {
					attackRepeat++;
					attackType = 0;
					laserActive = true;
				} else {
					attackType = 1;
					attackRepeat = 0;
				}
			} else if (attackRepeat < 6) {
				attackRepeat++;
				attackType = 1;
			} else {
				attackType = 0;
				attackRepeat = 0;
				laserActive = true;
			}
			attackDelay = 0;
			guardianSprite.setSequence(3);
			guardianSprite.setX(50);
			guardianSprite.setY(20);
			// Sequences 3 to 5 start at x 50 and 18 to 20 at x 0, all at y 40; the shift after the
			// first animation is set only by case 0.
			switch (randomInt(6)) {
			case 0:
				guardianSprite.setSequence(3);
				guardianSprite.setX(50);
				guardianSprite.setY(40);
				laserActive = true;
				guardianShiftX = -10;
				break;
			case 1:
				guardianSprite.setSequence(4);
				guardianSprite.setX(50);
				guardianSprite.setY(40);
				laserActive = true;
				break;
			case 2:
				guardianSprite.setSequence(5);
				guardianSprite.setX(50);
				guardianSprite.setY(40);
				laserActive = true;
				break;
			case 3:
				guardianSprite.setSequence(18);
				guardianSprite.setX(0);
				guardianSprite.setY(40);
				laserActive = true;
				break;
			case 4:
				guardianSprite.setSequence(19);
				guardianSprite.setX(0);
				guardianSprite.setY(40);
				laserActive = true;
				break;
			case 5:
				guardianSprite.setSequence(20);
				guardianSprite.setX(0);
				guardianSprite.setY(40);
				laserActive = true;
				break;
			default:
				guardianSprite.setSequence(5);
				guardianSprite.setX(50);
				guardianSprite.setY(40);
				laserActive = true;
				break;
			}
		} else {
			attackDelay++;
		}
	}

	/**
	 * Draws the boss laser as 40 lines fanning from a top edge whose x advances on every other
	 * line to a bottom edge shifted by laserSwing, clipped so the beam appears to extend 8 px per
	 * frame. At full length it shows an impact sprite that damages the player, sweeps between -50
	 * and 50 and pulses laserExtent; after 150 frames it fades from the top and ends when the fade
	 * reaches the beam's end.
	 */
	public void paintLaser(Graphics graphics) {
		graphics.setColor(0, 255, 255);
		int startX = laserStartX;
		for (int x = laserStartX; x < laserEndX; x++) {
			// startX rises on even x only, so the top edge spans about half the width of the
			// bottom.
			if (x % 2 == 0) {
				startX++;
			}
			// The clip's top moves down with laserFade and its height grows with laserCurrentY,
			// which makes the beam appear to extend and then fade.
			graphics.setClip(0, laserTopY + laserFade, width, laserCurrentY - laserTopY + laserExtent);
			graphics.drawLine(startX, laserTopY, laserSwing + x, laserBottomY + laserExtent);
		}
		graphics.setClip(0, 0, width, height);
		if (laserCurrentY < laserBottomY) {
			laserCurrentY += 8;
		} else {
			laserImpact.setX(laserStartX + laserSwing - 15);
			laserImpact.setY(laserBottomY - laserImpact.getFrameHeight(0) + 10 + laserExtent);
			laserImpact.paint(graphics);
			laserImpact.advance(frameDeltaTime);
			if (collides(laserImpact, -1, player, -1) && !damageEffectActive && !shieldActive) {
				damageEffect.setSequence(4);
				damageEffect.setX(player.getX() + player.getFrameWidth(0) / 2 - damageEffect.getFrameWidth(0) / 2);
				damageEffect.setY(player.getY() - 20);
				damageEffectActive = true;
				if (shield > 0) {
					shield -= damageBoss;
					if (shield < 0) {
						shield = 0;
					}
				} else {
					health -= damageBoss / 2;
				}
			}
			// Sweep and pulse stop once fading starts.
			if (laserFade == 0) {
				if (laserExtentDir == 0) {
					if (frameCounter % 10 == 0) {
						laserExtent += 6;
					}
					// laserExtent grows 6 px every 10 frames until it reaches 40 or more, then
					// shrinks back to 0 and stays there.
					if (laserExtent >= 40) {
						laserExtentDir = 1;
					}
				} else {
					if (frameCounter % 10 == 0) {
						laserExtent -= 6;
					}
					if (laserExtent < 0) {
						laserExtent = 0;
					}
				}
				if (laserSwingDir == 0) {
					laserSwing--;
					if (laserSwing <= -50) {
						laserSwingDir = 1;
					}
				} else {
					laserSwing++;
					if (laserSwing >= 50) {
						laserSwingDir = 0;
					}
				}
			}
			laserTime++;
		}
		if (laserTime >= 150) {
			laserFade += 8;
			if (laserFade >= laserCurrentY) {
				laserActive = false;
			}
		}
		graphics.setClip(0, 0, width, height);
	}

	/**
	 * In-game input and player animation: chains the intro sequences 0 to 1 to 2, turns a finished
	 * death into the loss screen and a finished win into the result screen, sets the scroll speed,
	 * and moves the player 5 px per frame within the bounds.
	 */
	public void handleGameInput() {
		boolean running = player.advance(frameDeltaTime);
		shieldSprite.advance(frameDeltaTime);
		if (!running) {
			// Sequences advance only when the current animation has finished.
			if (player.getSequence() == 0) {
				player.setSequence(1);
			} else if (player.getSequence() == 1) {
				player.setSequence(2);
			} else {
				if (player.getSequence() == 7) {
					SpriteFrame[] frames = Resources.loadFrames(8195);
					AnimationSet set = Resources.loadAnimationSet(8193);
					Resources.releaseCache();
					set.setFrames(frames);
					int layerCount = set.getLayerCount();
					levelLayers = new AnimationLayer[layerCount];
					for (int i = 0; i < layerCount; i++) {
						levelLayers[i] = set.getLayer(i);
					}
					screenState = 27;
					resetScreen();
					return;
				}
				// Win: the next stage unlocks and the settings are saved; after the last stage the
				// congratulations screen follows with a 5000-point bonus.
				if (player.getSequence() == 11) {
					screenState = 26;
					if (unlockedStages < selectedStage + 1) {
						unlockedStages = selectedStage + 1;
					}
					loadOrSaveSettings((byte) 1);
					if (selectedStage >= 3) {
						screenState = 33;
						stageScore3 = enemiesDestroyed * 100 + 5000;
					}
					resetScreen();
					return;
				}
				if (player.getSequence() != 7) {
					player.setSequence(2);
					shieldSprite.setSequence(8);
				}
			}
		}
		// During walls, holding down stops the scroll once the walls are in place; releasing it
		// brings the scroll back up by 1 per frame to 12.
		if (enemyMode == 30) {
			if (isDownOrKey8()) {
				if (!enemyInPosition) {
					flushInput();
				} else {
					// While the walls are still climbing, holding down is cleared so it cannot
					// stop the scroll early.
					scrollSpeed = 0;
				}
			} else if (scrollSpeed < 12) {
				scrollSpeed++;
			} else {
				scrollSpeed = 12;
			}
		} else if (!showingGo) {
			scrollSpeed = 12;
		}
		// Left and right pick the moving sequences; a wall can block one side, and dying or
		// winning ignores movement.
		if (isLeftOrKey4() && (enemyMode != 30 || enemyMode == 30 && !leftBlocked) && player.getSequence() != 7
				&& player.getSequence() != 11) {
			if (player.getSequence() != 3) {
				player.setSequence(3);
			}
			if (shieldSprite.getSequence() != 10) {
				shieldSprite.setSequence(10);
			}
		}
		if (isRightOrKey6() && (enemyMode != 30 || enemyMode == 30 && !rightBlocked) && player.getSequence() != 7
				&& player.getSequence() != 11) {
			if (player.getSequence() != 4) {
				player.setSequence(4);
			}
			if (shieldSprite.getSequence() != 9) {
				shieldSprite.setSequence(9);
			}
		}
		if (player.getSequence() == 3 && player.getX() > leftBound) {
			player.setX(player.getX() - 5);
		}
		if (player.getSequence() == 4 && player.getX() < rightBound) {
			player.setX(player.getX() + 5);
		}
	}

	/**
	 * Returns 0 to range - 1 by flipping the sign of nextInt() % range: -7 % 5 gives -2, which
	 * becomes 2.
	 */
	public static int randomInt(int range) {
		int value = random.nextInt() % range;
		if (value < 0) {
			value *= -1;
		}
		return value;
	}

	/**
	 * Tests each collision box of the first sprite against each box of the second after moving
	 * both to screen position, returning true on the first intersection. With secondFrame not -1
	 * only one box set of each is tested, firstFrame's and secondFrame's. A first sprite lying
	 * wholly outside x 0..176 never collides.
	 */
	public static boolean collides(Sprite first, int firstFrame, Sprite second, int secondFrame) {
		boolean hit = false;
		// The horizontal check uses frame 0's width and the fixed 176-pixel screen width.
		if (first != null && first.getX() + first.getFrameWidth(0) >= 0 && first.getX() <= 176) {
			int boxSetCount = first.getBoxSetCount();
			for (int i = 0; i < boxSetCount; i++) {
				int boxCount;
				// Setting i to the last index makes the outer loop run this body only once.
				if (secondFrame != -1) {
					i = boxSetCount - 1;
					boxCount = first.getCollisionBoxes(sourceBoxes, firstFrame);
				} else {
					boxCount = first.getCollisionBoxes(sourceBoxes, i);
				}
				for (int j = 0; j < boxCount; j++) {
					CollisionBox box = sourceBoxes[j];
					// The shared scratch boxes are shifted in place by the sprite's screenX and
					// screenY.
					box.x += first.screenX;
					box.y += first.screenY;
					int otherSetCount = second.getBoxSetCount();
					for (int k = 0; k < otherSetCount; k++) {
						int otherCount;
						if (secondFrame != -1) {
							k = otherSetCount - 1;
							otherCount = second.getCollisionBoxes(targetBoxes, secondFrame);
						} else {
							otherCount = second.getCollisionBoxes(targetBoxes, k);
						}
						for (int m = 0; m < otherCount; m++) {
							CollisionBox otherBox = targetBoxes[m];
							otherBox.x += second.screenX;
							otherBox.y += second.screenY;
							if (otherBox.intersects(box)) {
								return true;
							}
						}
					}
				}
			}
			return hit;
		}
		return hit;
	}

	/**
	 * The left key image goes at bottom left when its mode is set. The right key image depends on
	 * the screen: gameplay, the sound question and screen 14 have their own, the rest share the
	 * default.
	 */
	public final void paintSoftKeys(Graphics graphics) {
		graphics.setColor(16777215);
		if (softKeyLeftImage == null) {
			softKeyLeftImage = Resources.getImage(8196);
		}
		if (softKeyRightAltImage == null) {
			softKeyRightAltImage = Resources.getImage(5122);
		}
		if (softKeyRightImage == null) {
			softKeyRightImage = Resources.getImage(5121);
		}
		if (softKeyRightGameImage == null) {
			softKeyRightGameImage = Resources.getImage(7171);
		}
		if (softKeyLeftMode != -1) {
			graphics.drawImage(softKeyLeftImage, 5, height - 12, 20);
		}
		if (softKeyRightMode != -1) {
			if (screenState != 2 && screenState != 14) {
				if (screenState == 18) {
					graphics.drawImage(softKeyRightGameImage, width - 5, height - 12, 24);
				} else {
					graphics.drawImage(softKeyRightImage, width - 5, height - 12, 24);
				}
			} else {
				graphics.drawImage(softKeyRightAltImage, width - 5, height - 12, 24);
			}
		}
	}

	/**
	 * typed holds the confirmed letters before nameLength; nameInput adds the letter being cycled
	 * at nameLength. The full name blinks on for 4 of every 7 frames, an underscore cursor follows
	 * the confirmed letters while room is left, and the right soft key appears once a letter
	 * exists.
	 */
	public void paintNameEntry(Graphics graphics) {
		int boxX = 10;
		int boxY = 115;
		cursorBlink++;
		String typed = "";
		nameInput = "";
		for (int i = 0; i < nameLength; i++) {
			// Empty slots are skipped so only entered letters are shown.
			if (nameBuffer[i] != '\0') {
				typed += nameBuffer[i];
			}
		}
		for (int i = 0; i <= nameLength; i++) {
			if (nameBuffer[i] != '\0') {
				nameInput += nameBuffer[i];
			}
		}
		drawText(graphics, "Your Score: " + finalScore, 88, 70, 17);
		drawText(graphics, "Name:", boxX, boxY, 20);
		// The box starts 2 px right of the label's measured width.
		int labelWidth = fontRenderer.stringWidth("Name: ") + 2;
		graphics.setColor(0);
		graphics.setColor(3, 89, 50);
		graphics.setColor(20, 250, 25);
		graphics.setColor(0, 0, 0);
		graphics.drawRect(boxX + labelWidth, boxY, 100, 22);
		drawText(graphics, typed, boxX + labelWidth + 10, boxY, 20);
		if (cursorBlink < 4) {
			drawText(graphics, nameInput, boxX + labelWidth + 10, boxY, 20);
			if (nameInput.length() == 0 && menuSelection == 0) {
				drawText(graphics, "_", boxX + labelWidth + 10, boxY + 6, 20);
			}
		}
		if (typed.length() + 1 < nameBuffer.length && menuSelection == 0) {
			drawText(graphics, "_", boxX + labelWidth + 10 + fontRenderer.stringWidth(typed), boxY + 6, 20);
		}
		if (cursorBlink >= 7) {
			cursorBlink = 0;
		}
		if (nameInput.length() >= 1) {
			softKeyRightMode = 9;
		} else {
			softKeyRightMode = -1;
		}
		paintSoftKeys(graphics);
	}

	// Multi-tap text entry: repeated presses of the same key cycle its letters.
	public void handleNameInput() {
		// Codes 18 to 25 map to keypad digits 2 to 9. Code 21 also matches FIRE, but on this
		// screen FIRE is taken as select before this method runs.
		if (isKeyDown((byte) 18)) {
			currentKey = keyTwo;
		} else if (isKey3()) {
			currentKey = keyThree;
		} else if (isKeyDown((byte) 20)) {
			currentKey = keyFour;
		} else if (isFireOrKey5()) {
			currentKey = keyFive;
		} else if (isKeyDown((byte) 22)) {
			currentKey = keySix;
		} else if (isKey7()) {
			currentKey = keySeven;
		} else if (isKeyDown((byte) 24)) {
			currentKey = keyEight;
		} else if (isKey9()) {
			currentKey = keyNine;
		} else if (isBack() && nameLength != 0) {
			// Back clears the letter being cycled, or else steps back one slot and clears that
			// letter.
			if (nameBuffer[nameLength] != '\0') {
				nameBuffer[nameLength] = '\0';
			} else {
				nameBuffer[--nameLength] = '\0';
			}
		}
		// After 3 seconds idle the cycled letter is confirmed and the cursor moves on, up to 8
		// letters.
		if (nameLength < 8 && nameBuffer[nameLength] != '\0' && System.currentTimeMillis() - lastKeyTime >= 3000L) {
			nameLength++;
		}
		if (isKeyDown((byte) 18) || isKey3() || isKeyDown((byte) 20) || isFireOrKey5() || isKeyDown((byte) 22)
				|| isKey7() || isKeyDown((byte) 24) || isKey9()) {
			// A different digit confirms the pending letter and opens a new slot; the same digit
			// cycles it. Example: 2 then 2 gives B; 2 then 3 gives A followed by D.
			if (lastKeyPressed != currentKey && nameBuffer[nameLength] != '\0') {
				nameLength++;
			}
			// At 8 letters further presses are ignored, so the last slot of the 9-character buffer
			// stays empty.
			if (nameLength >= 8) {
				return;
			}
			nameBuffer[nameLength] = nextKeyChar(currentKey, nameBuffer[nameLength]);
			lastKeyPressed = currentKey;
			lastKeyTime = System.currentTimeMillis();
		}
	}

	/**
	 * Returns the letter after current in the digit's row, wrapping to the first, or the row's
	 * first letter when current is not in it, as for an empty slot. For key 2: A gives B, and 2
	 * gives A.
	 */
	public static char nextKeyChar(int key, int current) {
		if (key == -1) {
			return '\0';
		}
		for (int i = 0; i < keypadLetters[key].length; i++) {
			if (current == keypadLetters[key][i]) {
				return i == keypadLetters[key].length - 1 ? keypadLetters[key][0] : keypadLetters[key][i + 1];
			}
		}
		return keypadLetters[key][0];
	}

	/**
	 * Clears the base class's key state so held keys stop acting.
	 */
	public void flushInput() {
		clearKeyStates();
	}

	/**
	 * These helpers read the base class's key state. The paired forms accept either a numeric key
	 * code or the game action constant, so keypad digits and direction keys act alike.
	 */
	public boolean isUpOrKey2() {
		if (!isKeyDown((byte) 18) && !isKeyDown((byte) UP)) {
			return false;
		}
		return true;
	}

	public boolean isKey3() {
		return isKeyDown((byte) 19);
	}

	public boolean isLeftOrKey4() {
		if (!isKeyDown((byte) 20) && !isKeyDown((byte) LEFT)) {
			return false;
		}
		return true;
	}

	public boolean isFireOrKey5() {
		if (!isKeyDown((byte) 21) && !isKeyDown((byte) FIRE)) {
			return false;
		}
		return true;
	}

	public boolean isRightOrKey6() {
		if (!isKeyDown((byte) 22) && !isKeyDown((byte) RIGHT)) {
			return false;
		}
		return true;
	}

	public boolean isKey7() {
		return isKeyDown((byte) 23);
	}

	public boolean isDownOrKey8() {
		if (!isKeyDown((byte) 24) && !isKeyDown((byte) DOWN)) {
			return false;
		}
		return true;
	}

	public boolean isKey9() {
		return isKeyDown((byte) 25);
	}

	public boolean isKey0() {
		return isKeyDown((byte) 16);
	}

	public boolean isUp() {
		return isKeyDown((byte) UP);
	}

	public boolean isDown() {
		return isKeyDown((byte) DOWN);
	}

	public boolean isLeft() {
		return isKeyDown((byte) LEFT);
	}

	public boolean isRight() {
		return isKeyDown((byte) RIGHT);
	}

	/**
	 * Select is code 27 or FIRE.
	 */
	public boolean isSelect() {
		if (!isKeyDown((byte) 27) && !isKeyDown((byte) FIRE)) {
			return false;
		}
		return true;
	}

	public boolean isBack() {
		return isKeyDown((byte) 29);
	}

	public boolean isFire() {
		return isKeyDown((byte) FIRE);
	}

	/**
	 * Input for every screen: reads select, back, up and down once, then acts according to
	 * screenState, usually by setting a new state and calling resetScreen.
	 */
	public void handleMenuInput() {
		boolean selectPressed = isSelect();
		boolean backPressed = isBack();
		boolean upPressed = isUp();
		boolean downPressed = isDown();
		switch (screenState) {
		// Sound question: select turns music on and back turns it off; either way the press-OK
		// screen follows.
		case 2:
			if (selectPressed) {
				musicEnabled = true;
				screenState = 4;
				resetScreen();
				break;
			}
			if (backPressed) {
				musicEnabled = false;
				screenState = 4;
				resetScreen();
			}
			break;
		case 3:
			// Select or fire starts play directly; up and down scroll the text.
			if (selectPressed || isFireOrKey5()) {
				softKeyLeftMode = -1;
				softKeyRightMode = 7;
				screenState = 18;
			}
			if (!upPressed && !isUpOrKey2()) {
				if (!downPressed && !isDownOrKey8()) {
					break;
				}
				scrollIndex++;
				break;
			}
			scrollIndex--;
			break;
		case 4:
			// Press OK is accepted only after the title animation ends. It frees the title art and
			// loads the decoration layers that later screens paint.
			if (!pressOkAnimating && isFire()) {
				menuBackground = null;
				menuSprite = null;
				SpriteFrame[] frames = Resources.loadFrames(8195);
				AnimationSet set = Resources.loadAnimationSet(8193);
				Resources.releaseCache();
				set.setFrames(frames);
				int layerCount = set.getLayerCount();
				levelLayers = new AnimationLayer[layerCount];
				for (int i = 0; i < layerCount; i++) {
					levelLayers[i] = set.getLayer(i);
				}
				screenState = 5;
				resetScreen();
			}
			break;
		case 5:
			// Up and down wrap around the menu.
			if (upPressed) {
				if (menuSelection > 0) {
					menuSelection--;
					break;
				}
				menuSelection = menuLast - menuFirst;
				break;
			}
			if (downPressed) {
				if (menuSelection < menuLast - menuFirst) {
					menuSelection++;
					break;
				}
				menuSelection = 0;
				break;
			}
			if (selectPressed) {
				// Item ids: 17 new game (clears the stage scores and starts at stage 0), 18 help,
				// 19 options, 20 high scores, 21 and 22 info screens, 23 screen 14.
				switch (menuSelection + menuFirst) {
				case 16:
					screenState = 16;
					resetScreen();
					break;
				case 17:
					stageScore0 = 0;
					stageScore1 = 0;
					stageScore2 = 0;
					stageScore3 = 0;
					selectedStage = 0;
					screenState = 7;
					resetScreen();
					break;
				case 18:
					screenState = 39;
					resetScreen();
					break;
				case 19:
					screenState = 10;
					resetScreen();
					break;
				case 20:
					screenState = 11;
					resetScreen();
					break;
				case 21:
					screenState = 13;
					resetScreen();
					break;
				case 22:
					screenState = 12;
					resetScreen();
					break;
				case 23:
					screenState = 14;
					resetScreen();
					break;
				default:
					break;
				}
			}
			break;
		case 6:
			// Stage grid: left or up and right or down step through cells 0..unlockedStages with
			// wraparound; select maps the cell's text id to a stage and opens its briefing.
			if (unlockedStages > 3) {
				unlockedStages = 3;
			}
			if (!upPressed && !isLeft()) {
				if (!downPressed && !isRight()) {
					if (selectPressed) {
						switch (levelTextIds[menuSelection]) {
						case 40:
							selectedStage = 0;
							break;
						case 41:
							selectedStage = 1;
							break;
						case 42:
							selectedStage = 2;
							break;
						case 43:
							selectedStage = 3;
							break;
						case 44:
							selectedStage = 4;
							break;
						default:
							break;
						}
						screenState = 8;
						resetScreen();
						break;
					}
					if (backPressed) {
						screenState = 7;
						resetScreen();
					}
					break;
				}
				if (menuSelection < unlockedStages) {
					menuSelection++;
					break;
				}
				menuSelection = 0;
				break;
			}
			if (menuSelection > 0) {
				menuSelection--;
				break;
			}
			menuSelection = unlockedStages;
			break;
		case 7:
			if (backPressed) {
				screenState = 5;
				resetScreen();
			}
			if (upPressed) {
				scrollIndex--;
				break;
			}
			if (downPressed) {
				scrollIndex++;
				break;
			}
			if (selectPressed) {
				screenState = 6;
				resetScreen();
			}
			break;
		case 8:
			// Scrolling the briefing also moves the badge positions by one line, each only inside
			// its own scroll range, so the icons follow the text.
			if (upPressed) {
				scrollIndex--;
				if (scrollIndex > 0 && scrollIndex < 4) {
					iconY6 += lineHeight;
				}
				if (scrollIndex > 5 && scrollIndex < 11) {
					iconY0 += lineHeight;
				}
				if (scrollIndex > 17 && scrollIndex < 21) {
					iconY4 += lineHeight;
				}
				if (scrollIndex > 6 && scrollIndex < 12) {
					iconY1 += lineHeight;
				}
				if (scrollIndex > 5 && scrollIndex < 11) {
					iconY2 += lineHeight;
				}
				if (scrollIndex > 19 && scrollIndex < 25) {
					iconY5 += lineHeight;
				}
				if (scrollIndex > 1 && scrollIndex < 7) {
					iconY3 += lineHeight;
				}
				break;
			}
			if (downPressed) {
				scrollIndex++;
				if (scrollIndex > 0 && scrollIndex < 5) {
					iconY6 -= lineHeight;
				}
				if (scrollIndex > 5 && scrollIndex < 12) {
					iconY0 -= lineHeight;
				}
				if (scrollIndex > 17 && scrollIndex < 22) {
					iconY4 -= lineHeight;
				}
				if (scrollIndex > 6 && scrollIndex < 13) {
					iconY1 -= lineHeight;
				}
				if (scrollIndex > 5 && scrollIndex < 12) {
					iconY2 -= lineHeight;
				}
				if (scrollIndex > 19 && scrollIndex < 26) {
					iconY5 -= lineHeight;
				}
				if (scrollIndex > 1 && scrollIndex < 8) {
					iconY3 -= lineHeight;
				}
				break;
			}
			// Select leaves the briefing for the loading screen.
			if (selectPressed) {
				screenState = 16;
				resetScreen();
			}
			break;
		case 10:
			if (upPressed) {
				if (menuSelection > 0) {
					menuSelection--;
					break;
				}
				menuSelection = menuLast - menuFirst;
				break;
			}
			if (downPressed) {
				if (menuSelection < menuLast - menuFirst) {
					menuSelection++;
					break;
				}
				menuSelection = 0;
				break;
			}
			if (selectPressed) {
				// Options: item 36 toggles music and restarts the menu track when turning it on;
				// item 37 opens screen 22, where select clears the high scores.
				switch (menuSelection + 36) {
				case 36:
					musicEnabled = !musicEnabled;
					if (!musicEnabled) {
						stopMusic();
						break;
					}
					if (screenState != 7 && screenState != 22 && screenState != 11 && screenState != 2
							&& screenState != 5 && screenState != 4 && screenState != 12 && screenState != 13
							&& screenState != 8 && screenState != 21 && screenState != 38 && screenState != 33
							&& screenState != 27 && screenState != 26 && screenState != 10 && screenState != 6
							&& screenState != 39 && screenState != 42 && screenState != 41 && screenState != 40
							&& screenState != 11) {
						break;
					}
					setMusic(menuMusicId);
					break;
				case 37:
					screenState = 22;
					resetScreen();
					break;
				default:
					break;
				}
				break;
			}
			if (backPressed) {
				screenState = 5;
				resetScreen();
			}
			break;
		case 11:
		case 12:
		case 13:
			if (upPressed) {
				scrollIndex--;
			} else if (downPressed) {
				scrollIndex++;
			}
			if (backPressed) {
				screenState = 5;
				resetScreen();
			}
			break;
		case 14:
			// Screen 14: select runs command 3; back returns to the main menu.
			if (selectPressed) {
				runCommand(3);
				break;
			}
			if (backPressed) {
				screenState = 5;
				resetScreen();
			}
			break;
		case 15:
			if (upPressed) {
				if (menuSelection > 0) {
					menuSelection--;
					break;
				}
				menuSelection = menuLast - menuFirst;
				break;
			}
			if (downPressed) {
				if (menuSelection < menuLast - menuFirst) {
					menuSelection++;
					break;
				}
				menuSelection = 0;
				break;
			}
			if (selectPressed) {
				// Pause: 33 resumes without resetScreen so the level state is kept, 34 toggles
				// music, and 35 returns to the main menu, which releases the level.
				switch (menuSelection + 33) {
				case 33:
					screenState = 18;
					flushInput();
					softKeyLeftMode = -1;
					softKeyRightMode = 7;
					setMusic(gameMusicId);
					break;
				case 34:
					musicEnabled = !musicEnabled;
					if (!musicEnabled) {
						stopMusic();
					}
					break;
				case 35:
					screenState = 5;
					resetScreen();
					break;
				default:
					break;
				}
			}
			break;
		case 18:
			// Gameplay: once Go! has gone, key 0 cycles weapons and fire triggers the selected
			// weapon if its meter is full; handleGameInput handles movement on those frames.
			if (!showingGo) {
				if (player.getSequence() != 11) {
					// Weapon switching and firing are ignored during the win sequence.
					if (isKey0()) {
						if (weaponIndex < maxWeapon) {
							weaponIndex++;
						} else {
							weaponIndex = 0;
						}
						// Only weapons 0 and 1 have their own muzzle flash sequence.
						switch (weaponIndex) {
						case 0:
							muzzleFlash.setSequence(13);
							break;
						case 1:
							muzzleFlash.setSequence(12);
							break;
						default:
							break;
						}
						flushInput();
					}
					if (isFireOrKey5()) {
						// Weapons fire only once the intro sequences 0 and 1 have finished.
						if (player.getSequence() > 1) {
							switch (weaponIndex) {
							case 0:
								// Weapon 0 records an aim point with the same search as the
								// missile and adds two shots 13 px apart above the player.
								if (charge0 >= hudBadge0.getHeight()) {
									charge0 = 0;
									rapidFireActive = true;
									int found = 0;
									for (int i = 0; i < enemies.size(); i++) {
										Enemy enemy = (Enemy) enemies.elementAt(i);
										if (enemy.kind == 1) {
											bulletTargetX = enemy.posX;
											bulletTargetY = enemy.posY + 60;
											// Gunners on the right half of the screen are aimed 20
											// px further right and 80 px below their top.
											if (enemy.posX > width / 2) {
												bulletTargetX += 20;
												bulletTargetY = enemy.posY + 80;
											}
											// Same stepping as the missile: the first offset that
											// stays above the player wins.
											if (bulletTargetY < player.getY()) {
												found = 1;
												break;
											}
											if (enemy.posY < player.getY()) {
												if (enemy.posY + 50 < player.getY()) {
													bulletTargetY = enemy.posY + 50;
												} else if (enemy.posY + 40 < player.getY()) {
													bulletTargetY = enemy.posY + 40;
												} else if (enemy.posY + 30 < player.getY()) {
													bulletTargetY = enemy.posY + 30;
												} else if (enemy.posY + 20 < player.getY()) {
													bulletTargetY = enemy.posY + 20;
												} else if (enemy.posY + 10 < player.getY()) {
													bulletTargetY = enemy.posY + 10;
												} else {
													bulletTargetY = enemy.posY;
												}
												found = 1;
												break;
											}
										}
									}
									if (found == 0) {
										switch (enemyMode) {
										case 0:
											bulletTargetX = gunshipSprite.getX() + 5;
											bulletTargetY = gunshipSprite.getY() + 15 + 20;
											break;
										case 1:
											bulletTargetX = enemyTank.getX() + 15;
											bulletTargetY = enemyTank.getY() + 20;
											break;
										case 20:
											bulletTargetX = bossSprite.getX() + 15;
											bulletTargetY = bossSprite.getY() + 15 + 5;
											break;
										default:
											bulletTargetX = player.getX() + 10;
											bulletTargetY = 0;
											break;
										}
									}
									gunSprite.setSequence(1);
									bulletX = player.getX() + 10;
									bulletY = player.getY() - 45;
									bulletIdle = false;
									muzzleFlash.setSequence(13);
									playerShots.addElement(new PlayerShot(player.getX() + 13, player.getY() - 35, 1));
									playerShots.addElement(new PlayerShot(player.getX() + 26, player.getY() - 35, 1));
								}
								break;
							case 1:
								// Weapon 1 removes every gunner (the first two get splats),
								// destroys the gunship or tank outright with a 30% heal drop, and
								// takes lightningDamage * damageMultiplier (10 or 20) from the
								// boss.
								if (charge1 >= hudBadge1.getHeight()) {
									charge1 = 0;
									lightningActive = true;
									showComboSplat = true;
									comboSprite.setSequence(0);
									comboSprite.setX(player.getX() + player.getFrameWidth(0) / 2 + 4);
									comboSprite.setY(player.getY() - 24);
									comboSpriteFlash.setSequence(1);
									comboSpriteFlash.setX(0);
									comboSpriteFlash.setY(0);
									// Iterates backward so removing an element does not skip the
									// next one.
									for (int i = enemies.size() - 1; i >= 0; i--) {
										Enemy enemy = (Enemy) enemies.elementAt(i);
										if (enemy.kind == 1) {
											if (!showSplatA) {
												splatA.setSequence(16);
												splatA.setX(enemy.posX + enemy.sprite.getFrameWidth(0) / 2
														- splatA.getFrameWidth(0) / 2);
												splatA.setY(enemy.posY);
												showSplatA = true;
											} else if (!showSplatB) {
												splatB.setSequence(16);
												splatB.setX(enemy.posX + enemy.sprite.getFrameWidth(0) / 2
														- splatB.getFrameWidth(0) / 2);
												splatB.setY(enemy.posY);
												showSplatB = true;
											}
											enemies.removeElementAt(i);
										}
									}
									switch (enemyMode) {
									case 0:
										splatC.setSequence(16);
										splatC.setX(gunshipSprite.getX() + gunshipSprite.getFrameWidth(0) / 2
												- splatC.getFrameWidth(0) / 2);
										splatC.setY(gunshipSprite.getY() + gunshipSprite.getFrameHeight(0) / 2
												- splatC.getFrameHeight(0) / 2);
										showSplatC = true;
										// Setting hp to 0 always takes the destroy branch below.
										gunshipHp = 0;
										popupTimer = 10;
										if (gunshipHp <= 0) {
											enemyMode = 10;
											gunshipDown = 1;
											if (randomInt(10) < 3) {
												healSprite.setX(gunshipSprite.getX());
												healSprite.setY(gunshipSprite.getY());
												healFalling = true;
											}
											enemiesDestroyed++;
										}
										break;
									case 1:
										splatD.setSequence(0);
										splatD.setX(enemyTank.getX() + enemyTank.getFrameWidth(0) / 2
												- splatD.getFrameWidth(0) / 2);
										splatD.setY(enemyTank.getY() + enemyTank.getFrameHeight(0) / 2
												- splatD.getFrameHeight(0) / 2);
										showSplatD = true;
										tankHp = 0;
										popupTimer = 10;
										if (tankHp <= 0) {
											popupTimer = 0;
											enemyMode = 10;
											tankDown = 1;
											explosionActive = true;
											if (randomInt(10) < 3) {
												healSprite.setX(enemyTank.getX());
												healSprite.setY(enemyTank.getY());
												healFalling = true;
											}
											enemiesDestroyed++;
										}
										break;
									case 20:
										splatE.setSequence(0);
										splatE.setX(bossSprite.getX() + bossSprite.getFrameWidth(0) / 2
												- splatE.getFrameWidth(0) / 2);
										splatE.setY(bossSprite.getY() + bossSprite.getFrameHeight(0) / 2
												- splatE.getFrameHeight(0) / 2);
										showSplatE = true;
										// The boss is damaged, not destroyed outright; 200 hp
										// takes 20 lightning hits, or 10 in rage.
										bossHp -= lightningDamage * damageMultiplier;
										popupTimer = 10;
										if (bossHp <= 0) {
											popupTimer = 0;
											enemyMode = 10;
											bossDown = 1;
											explosionActive = true;
											enemiesDestroyed++;
										}
										break;
									default:
										break;
									}
								}
								break;
							case 2:
								// Weapon 2 starts missile mode; weapon 3 raises the shield for 101
								// frames.
								if (charge2 >= hudBadge2.getHeight()) {
									charge2 = 0;
									missileMode = true;
									missileTimer = 0;
								}
								break;
							case 3:
								if (charge3 >= hudBadge3.getHeight()) {
									charge3 = 0;
									shieldActive = true;
								}
								break;
							default:
								break;
							}
						}
						flushInput();
					}
				}
				handleGameInput();
			}
			// Back pauses: the music stops and the pause menu shows.
			if (backPressed) {
				screenState = 15;
				stopMusic();
				resetScreen();
			}
			break;
		case 19:
			// Name entry: select saves the name into the slot opened by insertHighscore.
			if (selectPressed) {
				storeHighscore(nameInput);
				screenState = 11;
				resetScreen();
				break;
			}
			handleNameInput();
			break;
		case 21:
			if (!upPressed && !downPressed && selectPressed) {
				screenState = 5;
				resetScreen();
			}
			break;
		case 22:
			if (selectPressed) {
				// Confirmed reset: resetHighscores makes loadHighscores write the default table.
				resetHighscores = true;
				loadHighscores();
				screenState = 11;
				resetScreen();
				break;
			}
			if (backPressed) {
				screenState = 5;
				resetScreen();
			}
			break;
		case 23:
			if (backPressed) {
				screenState = 5;
				resetScreen();
				break;
			}
			if (selectPressed) {
				screenState = 7;
				resetScreen();
			}
			break;
		case 26:
			if (!upPressed && !downPressed && selectPressed) {
				// Result: continue to the next stage's briefing, or to the congratulations screen
				// after the last stage.
				switch (selectedStage) {
				case 0:
					selectedStage = 1;
					screenState = 8;
					resetScreen();
					break;
				case 1:
					selectedStage = 2;
					screenState = 8;
					resetScreen();
					break;
				case 2:
					selectedStage = 3;
					screenState = 8;
					resetScreen();
					break;
				case 3:
					screenState = 33;
					resetScreen();
					break;
				default:
					break;
				}
			}
			break;
		case 27:
			if (!upPressed && !downPressed && selectPressed) {
				screenState = 5;
				resetScreen();
			}
			break;
		case 30:
			if (selectPressed) {
				softKeyLeftMode = -1;
				softKeyRightMode = 7;
				screenState = 18;
			}
			if (backPressed) {
				screenState = 5;
				resetScreen();
			}
			break;
		case 33:
			if (upPressed) {
				scrollIndex--;
			} else if (downPressed) {
				scrollIndex++;
			}
			if (selectPressed) {
				congratsImage = null;
				// The final score is the sum of all four stage scores; a place in the table leads
				// to name entry, otherwise straight to the table.
				finalScore = stageScore0 + stageScore1 + stageScore2 + stageScore3;
				if (insertHighscore() == 1) {
					screenState = 19;
					resetScreen();
					break;
				}
				screenState = 11;
				resetScreen();
			}
			break;
		case 35:
			if (upPressed) {
				scrollIndex--;
				break;
			}
			if (downPressed) {
				scrollIndex++;
				break;
			}
			if (selectPressed) {
				screenState = 16;
				resetScreen();
			}
			break;
		case 38:
			if (selectPressed) {
				finalScore = stageScore0 + stageScore1 + stageScore2 + stageScore3;
				if (insertHighscore() == 1) {
					screenState = 19;
					resetScreen();
					break;
				}
				screenState = 11;
				resetScreen();
			}
			break;
		case 39:
			if (upPressed) {
				if (menuSelection > 0) {
					menuSelection--;
					break;
				}
				menuSelection = menuLast - menuFirst;
				break;
			}
			if (downPressed) {
				if (menuSelection < menuLast - menuFirst) {
					menuSelection++;
					break;
				}
				menuSelection = 0;
				break;
			}
			if (selectPressed) {
				// Help submenu: items 45 to 47 open screens 40 to 42.
				switch (menuSelection + 45) {
				case 45:
					screenState = 40;
					resetScreen();
					break;
				case 46:
					screenState = 41;
					resetScreen();
					break;
				case 47:
					screenState = 42;
					resetScreen();
					break;
				default:
					break;
				}
				break;
			}
			if (backPressed) {
				screenState = 5;
				resetScreen();
			}
			break;
		case 40:
			if (backPressed) {
				screenState = 39;
				resetScreen();
			}
			break;
		case 41:
		case 42:
			// Scrolling the guide moves its four badge positions by one line, each inside its own
			// range.
			if (upPressed) {
				scrollIndex--;
				if (scrollIndex > 2 && scrollIndex < 9) {
					iconY0 += lineHeight;
				}
				if (scrollIndex > 14 && scrollIndex < 22) {
					iconY1 += lineHeight;
				}
				if (scrollIndex > 27 && scrollIndex < 35) {
					iconY2 += lineHeight;
				}
				if (scrollIndex > 43 && scrollIndex < 49) {
					iconY3 += lineHeight;
				}
			} else if (downPressed) {
				scrollIndex++;
				if (scrollIndex > 2 && scrollIndex < 10) {
					iconY0 -= lineHeight;
				}
				if (scrollIndex > 14 && scrollIndex < 23) {
					iconY1 -= lineHeight;
				}
				if (scrollIndex > 27 && scrollIndex < 36) {
					iconY2 -= lineHeight;
				}
				if (scrollIndex > 43 && scrollIndex < 50) {
					iconY3 -= lineHeight;
				}
			}
			if (backPressed) {
				screenState = 39;
				resetScreen();
			}
			break;
		default:
			break;
		}
	}

	// Mode 0 loads the settings record, mode 1 saves it.
	public void loadOrSaveSettings(byte mode) {
		// Reads or writes record 0 through the base class's shared buffer. The field order
		// (playerName, newHighscore, selectedStage, unlockedStages) must match in both branches. A
		// missing record leaves the current values; the buffer is cleared afterwards.
		if (mode == 0) {
			// readPos is reset so reading starts at the beginning of the record.
			GameCanvasBase.readBuffer = readRecord(0);
			GameCanvasBase.readPos = 0;
			if (GameCanvasBase.readBuffer != null) {
				playerName = GameCanvasBase.readString();
				newHighscore = GameCanvasBase.readBoolean();
				selectedStage = GameCanvasBase.readInt();
				unlockedStages = GameCanvasBase.readInt();
			}
			GameCanvasBase.readBuffer = null;
		} else if (mode == 1) {
			// A 512-byte buffer holds the name and the three values.
			GameCanvasBase.writeBuffer = new byte[512];
			GameCanvasBase.writePos = 0;
			GameCanvasBase.writeString(playerName);
			GameCanvasBase.writeBoolean(newHighscore);
			GameCanvasBase.writeInt(selectedStage);
			GameCanvasBase.writeInt(unlockedStages);
			writeRecord(0, GameCanvasBase.writeBuffer);
			GameCanvasBase.writeBuffer = null;
		}
	}

	/**
	 * Reads five name and score pairs from record 1. When the record is missing or a reset was
	 * requested, it writes five XXXX/0 entries instead and clears the request.
	 */
	public void loadHighscores() {
		GameCanvasBase.readBuffer = readRecord(1);
		GameCanvasBase.readPos = 0;
		// The read order, name then score per row, matches saveHighscores.
		if (GameCanvasBase.readBuffer != null && !resetHighscores) {
			for (int i = 0; i < 5; i++) {
				highscoreNames[i] = GameCanvasBase.readString();
				highscoreScores[i] = GameCanvasBase.readInt();
			}
		} else {
			resetHighscores = false;
			highscoreNames[0] = "XXXX";
			highscoreScores[0] = 0;
			highscoreNames[1] = "XXXX";
			highscoreScores[1] = 0;
			highscoreNames[2] = "XXXX";
			highscoreScores[2] = 0;
			highscoreNames[3] = "XXXX";
			highscoreScores[3] = 0;
			highscoreNames[4] = "XXXX";
			highscoreScores[4] = 0;
			saveHighscores();
		}
		GameCanvasBase.readBuffer = null;
	}

	/**
	 * Writes the five rows as name then score into record 1.
	 */
	public void saveHighscores() {
		GameCanvasBase.writeBuffer = new byte[512];
		GameCanvasBase.writePos = 0;
		for (int i = 0; i < 5; i++) {
			GameCanvasBase.writeString(highscoreNames[i]);
			GameCanvasBase.writeInt(highscoreScores[i]);
		}
		writeRecord(1, GameCanvasBase.writeBuffer);
		GameCanvasBase.writeBuffer = null;
	}

	/**
	 * Fills the slot opened by insertHighscore and saves the table.
	 */
	public void storeHighscore(String name) {
		highscoreNames[insertSlot] = name;
		highscoreScores[insertSlot] = finalScore;
		saveHighscores();
	}

	/**
	 * Finds the first entry below finalScore (a zero score never qualifies), shifts that entry and
	 * those below it down one place, dropping the last, and returns 1 with insertSlot set; returns
	 * 0 if there is no place. Example: [500, 300, 200, 0, 0] with 250 opens slot 2, giving [500,
	 * 300, 200, 200, 0] until storeHighscore writes 250 there.
	 */
	public byte insertHighscore() {
		for (byte slot = 0; slot < 5; slot++) {
			// The strict comparison means a tie does not displace an existing entry.
			if (highscoreScores[slot] < finalScore && finalScore != 0) {
				for (byte j = 4; j > slot; j--) {
					highscoreScores[j] = highscoreScores[j - 1];
					highscoreNames[j] = highscoreNames[j - 1];
				}
				insertSlot = slot;
				return 1;
			}
		}
		return 0;
	}

	/**
	 * Moves and draws every small enemy, lets gunners release a shot every 11 frames, removes
	 * enemies that leave the screen or are hit by the bomb sprite or missile, applies contact
	 * damage to the player, and spawns new plain enemies.
	 */
	public void updateEnemies(Graphics graphics) {
		try {
			for (int i = 0; i < enemies.size(); i++) {
				Enemy enemy = (Enemy) enemies.elementAt(i);
				enemy.update();
				enemy.paint(graphics);
			}
			for (int i = 0; i < enemies.size(); i++) {
				Enemy enemy = (Enemy) enemies.elementAt(i);
				if (enemy.kind == 1) {
					// fireTimer counts 0 to 10, so a gunner adds a kind 2 enemy at its own
					// position every 11 frames.
					if (enemy.fireTimer == 10) {
						enemy.fireTimer = 0;
						enemies.addElement(new Enemy(enemy.posX, enemy.posY, 2));
					} else {
						enemy.fireTimer++;
					}
				}
				if (enemy.posY > height) {
					enemies.removeElementAt(i);
				} else if (enemy.kind == 1) {
					// Only gunners can be hit by the bomb sprite and missile; a hit removes the
					// gunner and plays an impact at its centre.
					if (collides(enemy.sprite, -1, bombSprite, -1)) {
						bulletX = 500;
						bulletY = 500;
						bulletIdle = true;
						enemies.removeElementAt(i);
						impactEffect.setSequence(2);
						impactEffect.setX(enemy.posX + enemy.sprite.getFrameWidth(0) / 2 - impactEffect.getFrameWidth(0) / 2);
						impactEffect.setY(enemy.posY + enemy.sprite.getFrameHeight(0) / 2 - impactEffect.getFrameHeight(0) / 2);
						impactActive = true;
					} else if (collides(enemy.sprite, -1, missileSprite, -1)) {
						missileX = 500;
						missileY = 500;
						missileIdle = true;
						enemies.removeElementAt(i);
						impactEffect.setSequence(2);
						impactEffect.setX(enemy.posX + enemy.sprite.getFrameWidth(0) / 2 - impactEffect.getFrameWidth(0) / 2);
						impactEffect.setY(enemy.posY + enemy.sprite.getFrameHeight(0) / 2 - impactEffect.getFrameHeight(0) / 2);
						impactActive = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Contact damage is skipped during the damage effect and while the shield is up; plain
			// enemies cost 4 shield or 2 health, others 6 or 3.
			if (!damageEffectActive && !shieldActive) {
				for (int i = 0; i < enemies.size(); i++) {
					Enemy enemy = (Enemy) enemies.elementAt(i);
					// The enemy is removed on contact, so it damages the player once.
					if (collides(enemy.sprite, -1, player, -1)) {
						enemies.removeElementAt(i);
						damageEffect.setSequence(4);
						damageEffect.setX(player.getX() + player.getFrameWidth(0) / 2 - damageEffect.getFrameWidth(0) / 2);
						damageEffect.setY(player.getY() - 20);
						damageEffectActive = true;
						if (enemy.kind == 0) {
							if (shield > 0) {
								shield -= damagePlain;
								if (shield < 0) {
									shield = 0;
								}
							} else {
								health -= damagePlain / 2;
							}
						} else if (shield > 0) {
							shield -= damageGunner;
							if (shield < 0) {
								shield = 0;
							}
						} else {
							health -= damageGunner / 2;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Spawning runs only while progress is between 3 and maxProgress - 6 and no powerup is
		// falling. Every 21 frames a 50% roll adds a plain enemy just above the screen at x 30,
		// 40, 60, 80 or 100; a failed roll tries again 11 frames later.
		if (progress < maxProgress - 5 && progress > 2) {
			if (enemySpawnTimer >= 20) {
				enemySpawnTimer = 0;
				if (!powerupFalling) {
					if (randomInt(10) < 5) {
						randomInt(10);
						if (1 < 7) {
							int lane = randomInt(5);
							int spawnAt = 0;
							switch (lane) {
							case 0:
								spawnAt = 30;
								break;
							case 1:
								spawnAt = 40;
								break;
							case 2:
								spawnAt = 60;
								break;
							case 3:
								spawnAt = 80;
								break;
							case 4:
								spawnAt = 100;
								break;
							case 5:
								spawnAt = 115;
								break;
							default:
								break;
							}
							enemies.addElement(new Enemy(spawnAt, -40, 0));
						} else if (randomInt(10) < 5) {
							enemies.addElement(new Enemy(20, -40, 1));
						} else {
							enemies.addElement(new Enemy(width - 35, -40, 1));
						}
					} else {
						enemySpawnTimer = 10;
					}
				}
			} else {
				enemySpawnTimer++;
			}
		}
	}

	/**
	 * Tests the missile against the current attacker, then moves it one step along its path and
	 * draws it. Each hit costs missileDamage * damageMultiplier; a kill sets the down flag, plays
	 * an explosion and counts the kill, and for the gunship and tank drops a heal with 30% chance.
	 */
	public void updateMissile(Graphics graphics) {
		if (!missileIdle) {
			switch (enemyMode) {
			case 0:
				if (collides(gunshipSprite, -1, missileSprite, -1)) {
					missileX = 500;
					missileY = 500;
					missileIdle = true;
					// A hit that does not destroy the target plays an impact and shows the health
					// bar for 10 frames.
					gunshipHp -= missileDamage * damageMultiplier;
					if (gunshipHp <= 0) {
						enemyMode = 10;
						gunshipDown = 1;
						explosionEffect.setSequence(0);
						explosionEffect.setX(gunshipSprite.getX() + gunshipSprite.getFrameWidth(0) / 2 - explosionEffect.getFrameWidth(0) / 2);
						explosionEffect.setY(gunshipSprite.getY() + gunshipSprite.getFrameHeight(0) / 2 - explosionEffect.getFrameHeight(0) / 2);
						explosionActive = true;
						if (randomInt(10) < 3) {
							healSprite.setX(gunshipSprite.getX());
							healSprite.setY(gunshipSprite.getY());
							healFalling = true;
						}
						enemiesDestroyed++;
						break;
					}
					impactEffect.setSequence(2);
					impactEffect.setX(gunshipSprite.getX() + gunshipSprite.getFrameWidth(0) / 2 - impactEffect.getFrameWidth(0) / 2);
					impactEffect.setY(gunshipSprite.getY() + gunshipSprite.getFrameHeight(0) / 2 - impactEffect.getFrameHeight(0) / 2);
					impactActive = true;
					popupTimer = 10;
				}
				break;
			case 1:
				if (collides(enemyTank, -1, missileSprite, -1)) {
					missileX = 500;
					missileY = 500;
					missileIdle = true;
					tankHp -= missileDamage * damageMultiplier;
					if (tankHp <= 0) {
						enemyMode = 10;
						tankDown = 1;
						explosionEffect.setSequence(0);
						explosionEffect.setX(enemyTank.getX() + enemyTank.getFrameWidth(0) / 2 - explosionEffect.getFrameWidth(0) / 2);
						explosionEffect.setY(enemyTank.getY() + enemyTank.getFrameHeight(0) / 2 - explosionEffect.getFrameHeight(0) / 2);
						explosionActive = true;
						if (randomInt(10) < 3) {
							healSprite.setX(enemyTank.getX());
							healSprite.setY(enemyTank.getY());
							healFalling = true;
						}
						enemiesDestroyed++;
						break;
					}
					impactEffect.setSequence(2);
					impactEffect.setX(enemyTank.getX() + enemyTank.getFrameWidth(0) / 2 - impactEffect.getFrameWidth(0) / 2);
					impactEffect.setY(enemyTank.getY() + enemyTank.getFrameHeight(0) / 2 - impactEffect.getFrameHeight(0) / 2);
					impactActive = true;
					popupTimer = 10;
				}
				break;
			case 20:
				if (collides(bossSprite, -1, missileSprite, -1)) {
					missileX = 500;
					missileY = 500;
					missileIdle = true;
					bossHp -= missileDamage * damageMultiplier;
					if (bossHp <= 0) {
						enemyMode = 10;
						bossDown = 1;
						explosionEffect.setSequence(0);
						explosionEffect.setX(bossSprite.getX() + bossSprite.getFrameWidth(0) / 2 - explosionEffect.getFrameWidth(0) / 2);
						explosionEffect.setY(bossSprite.getY() + bossSprite.getFrameHeight(0) / 2 - explosionEffect.getFrameHeight(0) / 2);
						explosionActive = true;
						enemiesDestroyed++;
						break;
					}
					impactEffect.setSequence(2);
					impactEffect.setX(bossSprite.getX() + bossSprite.getFrameWidth(0) / 2 - impactEffect.getFrameWidth(0) / 2);
					impactEffect.setY(bossSprite.getY() + bossSprite.getFrameHeight(0) / 2 - impactEffect.getFrameHeight(0) / 2);
					impactActive = true;
					popupTimer = 10;
				}
				break;
			default:
				break;
			}
		}
		if (!missileIdle) {
			// Each step adds stepX to x and subtracts stepY from y. The leftover pixels from the
			// division are added one at a time, on every step while enough steps remain and on
			// alternate steps after that.
			if (stepCount > 0) {
				missileX += stepX;
				missileY -= stepY;
				stepCount--;
				// The x leftovers move right or left according to dirPositive.
				if (stepRemainderX > 0) {
					if (stepCount >= stepRemainderX) {
						toggleStep = true;
					}
					if (toggleStep) {
						if (dirPositive) {
							missileX++;
							stepRemainderX--;
						} else {
							missileX--;
							stepRemainderX--;
						}
						toggleStep = false;
					} else {
						toggleStep = true;
					}
				}
				// The y leftovers always move the missile up.
				if (stepRemainderY > 0) {
					if (stepCount >= stepRemainderY) {
						toggleStep = true;
					}
					if (toggleStep) {
						missileY--;
						stepRemainderY--;
						toggleStep = false;
					} else {
						toggleStep = true;
					}
				}
				// If the missile is still on screen when its steps run out, the count is held at 1
				// so it keeps flying with the same step until it leaves the screen or hits
				// something.
				if (missileX > 0 && missileX < width && missileY > 0 && missileY < height && stepCount == 0) {
					stepCount = 1;
				}
			} else {
				// Out of steps: the missile is parked and freed for the next launch.
				missileX = 500;
				missileY = 500;
				missileIdle = true;
			}
		}
		missileSprite.setX(missileX);
		missileSprite.setY(missileY);
		if (!missileIdle) {
			missileSprite.paint(graphics);
			missileSprite.advance(frameDeltaTime);
		}
	}

	// Splits the straight path to the target into 15-pixel steps along the longer axis.
	public void computeMissilePath() {
		// Example: from (110, 135) to (50, 60) gives deltaX 60 and deltaY 75. Y is the longer
		// axis, so stepCount is 5, stepY 15 and stepX -12, landing exactly on the target after 5
		// steps.
		toggleStep = true;
		dirPositive = true;
		deltaX = missileTargetX - missileX;
		deltaY = missileY - missileTargetY;
		if (missileX < missileTargetX) {
			if (deltaX < 0) {
				deltaX *= -1;
			}
			if (deltaY < 0) {
				deltaY *= -1;
			}
			if (deltaX > deltaY) {
				stepX = 15;
				// Clamping to 15 makes stepCount at least 1, so the divisions below never divide
				// by zero.
				if (deltaX < 15) {
					deltaX = 15;
				}
				stepCount = deltaX / 15;
				stepY = deltaY / stepCount;
				stepRemainderY = deltaY % stepCount;
			} else {
				stepY = 15;
				if (deltaY < 15) {
					deltaY = 15;
				}
				stepCount = deltaY / 15;
				stepX = deltaX / stepCount;
				stepRemainderX = deltaX % stepCount;
			}
		} else {
			if (deltaX < 0) {
				deltaX *= -1;
			}
			if (deltaY < 0) {
				deltaY *= -1;
			}
			if (deltaX > deltaY) {
				stepX = -15;
				if (deltaX < 15) {
					deltaX = 15;
				}
				stepCount = deltaX / 15;
				stepY = deltaY / stepCount;
				stepRemainderY = deltaY % stepCount;
			} else {
				// dirPositive false makes the x leftovers move left.
				dirPositive = false;
				stepY = 15;
				if (deltaY < 15) {
					deltaY = 15;
				}
				stepCount = deltaY / 15;
				stepX = -(deltaX / stepCount);
				stepRemainderX = deltaX % stepCount;
			}
		}
	}

	/**
	 * Moves and draws weapon 0 shots and drops those past the bottom of the screen, then tests the
	 * rest against the current attacker. Each hit removes the shot and costs bulletDamage *
	 * damageMultiplier (5 or 10), with the same kill handling as the missile. Example: the 30 hp
	 * tank takes six hits, three in rage.
	 */
	public void updatePlayerShots(Graphics graphics) {
		try {
			for (int i = 0; i < playerShots.size(); i++) {
				PlayerShot shot = (PlayerShot) playerShots.elementAt(i);
				shot.update();
				shot.paint(graphics);
			}
			for (int i = 0; i < playerShots.size(); i++) {
				// Shots below the screen are dropped before collisions are tested.
				if (((PlayerShot) playerShots.elementAt(i)).posY > height) {
					playerShots.removeElementAt(i);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			for (int i = 0; i < playerShots.size(); i++) {
				PlayerShot shot = (PlayerShot) playerShots.elementAt(i);
				switch (enemyMode) {
				case 0:
					// Only the attacker matching enemyMode is tested; small enemies are not hit by
					// these shots.
					if (collides(gunshipSprite, -1, shot.sprite, -1)) {
						playerShots.removeElementAt(i);
						gunshipHp -= bulletDamage * damageMultiplier;
						if (gunshipHp <= 0) {
							enemyMode = 10;
							gunshipDown = 1;
							explosionEffect.setSequence(0);
							explosionEffect.setX(gunshipSprite.getX() + gunshipSprite.getFrameWidth(0) / 2 - explosionEffect.getFrameWidth(0) / 2);
							explosionEffect.setY(gunshipSprite.getY() + gunshipSprite.getFrameHeight(0) / 2 - explosionEffect.getFrameHeight(0) / 2);
							explosionActive = true;
							if (randomInt(10) < 3) {
								healSprite.setX(gunshipSprite.getX());
								healSprite.setY(gunshipSprite.getY());
								healFalling = true;
							}
							enemiesDestroyed++;
							break;
						}
						impactEffect.setSequence(2);
						impactEffect.setX(gunshipSprite.getX() + gunshipSprite.getFrameWidth(0) / 2 - impactEffect.getFrameWidth(0) / 2);
						impactEffect.setY(gunshipSprite.getY() + gunshipSprite.getFrameHeight(0) / 2 - impactEffect.getFrameHeight(0) / 2);
						impactActive = true;
						popupTimer = 10;
					}
					break;
				case 1:
					if (collides(enemyTank, -1, shot.sprite, -1)) {
						playerShots.removeElementAt(i);
						tankHp -= bulletDamage * damageMultiplier;
						if (tankHp <= 0) {
							enemyMode = 10;
							tankDown = 1;
							explosionEffect.setSequence(0);
							explosionEffect.setX(enemyTank.getX() + enemyTank.getFrameWidth(0) / 2 - explosionEffect.getFrameWidth(0) / 2);
							explosionEffect.setY(enemyTank.getY() + enemyTank.getFrameHeight(0) / 2 - explosionEffect.getFrameHeight(0) / 2);
							explosionActive = true;
							if (randomInt(10) < 3) {
								healSprite.setX(enemyTank.getX());
								healSprite.setY(enemyTank.getY());
								healFalling = true;
							}
							enemiesDestroyed++;
							break;
						}
						impactEffect.setSequence(2);
						impactEffect.setX(enemyTank.getX() + enemyTank.getFrameWidth(0) / 2 - impactEffect.getFrameWidth(0) / 2);
						impactEffect.setY(enemyTank.getY() + enemyTank.getFrameHeight(0) / 2 - impactEffect.getFrameHeight(0) / 2);
						impactActive = true;
						popupTimer = 10;
					}
					break;
				case 20:
					if (collides(bossSprite, -1, shot.sprite, -1)) {
						playerShots.removeElementAt(i);
						bossHp -= bulletDamage * damageMultiplier;
						if (bossHp <= 0) {
							enemyMode = 10;
							bossDown = 1;
							explosionEffect.setSequence(0);
							explosionEffect.setX(bossSprite.getX() + bossSprite.getFrameWidth(0) / 2 - explosionEffect.getFrameWidth(0) / 2);
							explosionEffect.setY(bossSprite.getY() + bossSprite.getFrameHeight(0) / 2 - explosionEffect.getFrameHeight(0) / 2);
							explosionActive = true;
							enemiesDestroyed++;
							break;
						}
						impactEffect.setSequence(2);
						impactEffect.setX(bossSprite.getX() + bossSprite.getFrameWidth(0) / 2 - impactEffect.getFrameWidth(0) / 2);
						impactEffect.setY(bossSprite.getY() + bossSprite.getFrameHeight(0) / 2 - impactEffect.getFrameHeight(0) / 2);
						impactActive = true;
						popupTimer = 10;
					}
					break;
				default:
					break;
				}
			}
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Restores every per-level value to its start state: health, charges, effect flags, attacker
	 * hp and AI, laser, spawning and missile state. It runs at loading step 2 and only resets
	 * values; the new level's sprites are created afterwards.
	 */
	public void resetLevelState() {
		startCountdown = 0;
		showingGo = false;
		wallWaves = 0;
		damageMultiplier = 1;
		rageTimer = 0;
		rageMode = false;
		hasSecondBomb = false;
		useAltSprite = 0;
		blastActive = false;
		tankBombsActive = false;
		secondTimer = 0;
		lastSecond = 0;
		levelFailed = false;
		progressBonus = 0;
		popupTimer = 0;
		enemyBombActive = false;
		waveCount = 0;
		enemiesDestroyed = 0;
		health = maxHealth;
		shield = startShield;
		progress = 0;
		weaponIndex = 0;
		impactActive = false;
		explosionActive = false;
		missileMode = false;
		missileTimer = 0;
		charge2 = 100;
		charge3 = 100;
		shieldTimer = 0;
		shieldActive = false;
		lightningActive = false;
		lightningTimer = 0;
		charge1 = 100;
		rapidFireActive = false;
		rapidFireTimer = 0;
		charge0 = 100;
		damageEffectActive = false;
		hitEffectActive = false;
		showComboSplat = false;
		showSplatA = false;
		showSplatB = false;
		showSplatC = false;
		showSplatD = false;
		showSplatE = false;
		gunshipDown = 0;
		gunshipHp = gunshipMaxHp;
		bossDown = 0;
		bossHp = maxBossHp;
		tankDown = 0;
		tankHp = tankMaxHp;
		powerupFalling = false;
		powerupsCollected = 0;
		powerupEffectActive = false;
		powerupTimer = 0;
		powerupsDropped = 0;
		healEffectActive = false;
		healFalling = false;
		enemyAiState = 3;
		tankState = 3;
		beamLength = 0;
		beamX = 0;
		beamY = 0;
		beamFade = 0;
		stepCounter = 0;
		previousState = 0;
		enemyMode = 10;
		enemyInPosition = false;
		waveDelay = 0;
		frameCounter = 0;
		laserSwing = defaultSwing;
		laserTopY = defaultLaserTopY;
		laserCurrentY = laserTopY + 10;
		laserSwingDir = 0;
		laserTime = 0;
		laserExtent = 0;
		laserExtentDir = 0;
		laserActive = true;
		attackType = 0;
		attackDelay = 0;
		attackRepeat = 0;
		laserDelayACur = laserDelayA;
		laserDelayBCur = laserDelayB;
		laserDelayCur = laserDelayBCur;
		laserSpare = 0;
		rageX = 118;
		rageY = 128;
		laserFade = 0;
		laserFadeAlt = 0;
		laserPending = true;
		guardianShiftX = -10;
		bulletX = 0;
		bulletY = 300;
		bulletTargetX = 90;
		bulletTargetY = 18;
		fxA = 0;
		fxB = 0;
		fxC = 0;
		fxD = 0;
		fxE = 0;
		fxF = 0;
		fxG = 0;
		bulletReady = true;
		bombReady = true;
		bulletIdle = true;
		enemySpawnTimer = 0;
		enemyPhase = 0;
		missileX = 0;
		missileY = 300;
		missileTargetX = 90;
		missileTargetY = 218;
		deltaX = 0;
		deltaY = 0;
		stepX = 0;
		stepY = 0;
		stepRemainderY = 0;
		stepRemainderX = 0;
		stepCount = 0;
		dirPositive = true;
		toggleStep = true;
		missileIdle = true;
	}

	/**
	 * Drops the references to the level's images and sprites, Enemy's shared frame and animation
	 * fields, and the enemy, shot and score lists, so their memory can be reclaimed. It runs when
	 * leaving play and at the start of loading; gameplay methods must not run again until the
	 * loading screen has rebuilt these.
	 */
	public void releaseLevelAssets() {
		goBanner = null;
		launcherSprite = null;
		gunSprite = null;
		bombFrames = null;
		bombSheet = null;
		blastSprite = null;
		enemyBomb1 = null;
		enemyBomb2 = null;
		muzzleFlash = null;
		playerSpare = null;
		Enemy.plainFrames = null;
		Enemy.plainAnimation = null;
		Enemy.gunnerFrames = null;
		Enemy.gunnerAnimation = null;
		Enemy.shotFrames = null;
		Enemy.shotAnimation = null;
		scoreTexts = null;
		enemies = null;
		playerShots = null;
		comboSprite = null;
		comboSpriteFlash = null;
		bossShipShadow = null;
		scrollTile = null;
		scoreIcon = null;
		hudTopBar = null;
		hudLeft = null;
		lifeIcon = null;
		hudSpare = null;
		powerupSpriteSpare = null;
		hudBadge0 = null;
		hudBadge2 = null;
		hudBadge1 = null;
		hudBadge3 = null;
		hudBadgeGlow0 = null;
		hudBadgeGlow2 = null;
		hudBadgeGlow1 = null;
		hudBadgeGlow3 = null;
		missileSprite = null;
		bombSprite = null;
		player = null;
		shieldSprite = null;
		enemyTank = null;
		bossShip = null;
		dustEffect = null;
		impactEffect = null;
		laserImpact = null;
		explosionEffect = null;
		smokeEffect = null;
		playerHitEffect = null;
		boostFlame = null;
		healEffect = null;
		damageEffect = null;
		powerupEffect = null;
		playerFrames = null;
		playerSheet = null;
		effectFrames = null;
		effectSheet = null;
		guardianSprite = null;
		splatA = null;
		splatB = null;
		splatC = null;
		splatD = null;
		splatE = null;
		powerupSprite = null;
		healSprite = null;
		gunshipSprite = null;
	}
}
