package unnamed;

import application.FixtureScreen;
import application.MatchScreen;

import javax.microedition.lcdui.Graphics;

/**
 * Base class for all screens
 */
public abstract class Screen {
	public boolean dirty, modal, visible;
	protected final MainCanvas app;
	protected Screen parent;
	
	/**
	 * Taken once from app at construction and kept for the screen's lifetime.
	 */
	protected final Graphics graphics;
	protected int layer;
	protected Screen(MainCanvas app) {
		this.app = app;
		this.graphics = app.getGraphics();
		this.parent = null;
		this.modal = false;
		this.dirty = false;
		this.visible = true;
	}

	public Screen getParent() {
		return parent;
	}

	public void setParent(Screen parent) {
		this.parent = parent;
	}

	public abstract void onEnter();

	public abstract void onShow();

	public abstract void onHide();

	public abstract void onUpdate();

	public abstract void onExit();

	public abstract void onPaint();

	public abstract void onTap (int index, int offset);

	public abstract void onDrag ( int offset, int begin, int width, int end);

	public abstract void onRelease (int w, int r);

	public abstract void layout(ContextMenuPanel panel);

	public abstract int getState();

	/**
	 * The search starts at the parent, so this screen is never checked. Without a FixtureScreen
	 * ancestor nothing happens.
	 */
	public void returnToMenu() {
		// locate parent slot to fixture
		Screen screen = parent;
		// Every MatchScreen passed on the way up gets dirty2 set.
		while (screen != null && !(screen instanceof FixtureScreen)) {
			if (screen instanceof MatchScreen) {
				((MatchScreen)screen).dirty2 = true;
			}
			screen = screen.getParent();
		}
		// proceed to menu
		if (screen != null) {
			((FixtureScreen)screen).returnToMenu();
		}
	}

	public void refreshRoot() {
		// Same walk as returnToMenu, but without flagging anything.
		Screen screen = parent;
		// locate parent slot to fixture
		while (screen != null && !(screen instanceof FixtureScreen)) {
			screen = screen.getParent();
		}
		if (screen != null) {
			((FixtureScreen)screen).refreshRoot();
		}
	}

	public void setLayer(int layer) {
		this.layer = layer;
	}

	public int getLayer() {
		return layer;
	}
}
