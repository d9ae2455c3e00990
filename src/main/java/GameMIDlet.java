import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Starts the game: the one GameScreen, shown full screen, with its frame loop running. Pausing
 * hides the game as an incoming call would.
 */
public class GameMIDlet extends MIDlet {

	private GameScreen screen;

	protected void startApp() {
		if (screen == null) {
			screen = new GameScreen(this);
			Display.getDisplay(this).setCurrent(screen);
			new Thread(screen).start();
		}
	}

	protected void pauseApp() {
		screen.hideNotify();
	}

	protected void destroyApp(boolean unconditional) {
		synchronized (screen) {
			screen.running = false;
		}
	}
}
