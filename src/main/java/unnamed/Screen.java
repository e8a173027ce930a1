package unnamed;

import application.FixtureScreen;
import application.MatchScreen;

import javax.microedition.lcdui.Graphics;

/**
 * Base class for all screens
 */
public abstract class Screen {
	public boolean ready, modal, wipeTransition;
	protected final MainCanvas app;
	protected Screen parent;
	
	/**
	 * Taken once from app at construction and kept for the screen's lifetime.
	 */
	protected final Graphics graphics;
	protected int screenKind;
	protected Screen(MainCanvas app) {
		this.app = app;
		this.graphics = app.getGraphics();
		this.parent = null;
		this.modal = false;
		this.ready = false;
		this.wipeTransition = true;
	}

	public Screen getParent() {
		return parent;
	}

	public void setParent(Screen parent) {
		this.parent = parent;
	}

	public abstract void onDestroy();

	public abstract void onShow();

	public abstract void onHide();

	public abstract void onStart();

	public abstract void onStop();

	public abstract void onPaint();

	public abstract void onTap (int x, int y);

	public abstract void onDrag ( int x, int y, int dx, int dy);

	public abstract void onRelease (int x, int y);

	public abstract void layout(ContextMenuPanel panel);

	public abstract int getState();

	/**
	 * The search starts at the parent, so this screen is never checked. Without a FixtureScreen
	 * ancestor nothing happens.
	 */
	public void reloadData() {
		// locate parent slot to fixture
		Screen screen = parent;
		// Every MatchScreen passed on the way up gets rebuildTabs set.
		while (screen != null && !(screen instanceof FixtureScreen)) {
			if (screen instanceof MatchScreen) {
				((MatchScreen)screen).rebuildTabs = true;
			}
			screen = screen.getParent();
		}
		// reload the fixture list
		if (screen != null) {
			((FixtureScreen)screen).reloadData();
		}
	}

	public void finishRefresh() {
		// Same walk as reloadData, but without flagging anything.
		Screen screen = parent;
		// locate parent slot to fixture
		while (screen != null && !(screen instanceof FixtureScreen)) {
			screen = screen.getParent();
		}
		if (screen != null) {
			((FixtureScreen)screen).finishRefresh();
		}
	}

	public void setScreenKind(int layer) {
		this.screenKind = layer;
	}

	public int getScreenKind() {
		return screenKind;
	}
}
