package vip.cdj.game.fmj.script;

import vip.cdj.game.fmj.data.GameData;
import vip.cdj.game.fmj.resource.Entity;

/**
 * The script engine. init() builds the one instance and registers a factory per opcode. A script
 * (ItemEntry.getData()) is a run of ops: u8 opcode, then its operands; opcode 0 or the end of the
 * data ends it. Jump targets are offsets of ops inside the data. Opcodes: 1 text box, 2 menu,
 * 3 check-item jump, 4 variable jump, 5 gold jump, 6 random jump, 7 jump, 8 set flag, 9 clear flag,
 * 10 copy variable, 11 sound, 12 actor attribute, 13 show panel, 14 choice, 15 close panel,
 * 16..18 no operands, 19 u16 and text, skipped.
 */
public class ComponentInit {
	/**	The instance the factories share. */
	static ComponentInit instance;
	/**	The map scene the ops act on. */
	public GameData scene;
	private final OpFactory[] factories;
	private byte[] script;
	private int next;
	private UiWidget active;

	ComponentInit() {
		factories = new OpFactory[] { null, new TextBoxFactory(this), new MenuFactory(this),
				new CheckJumpFactory(this), new VarJumpFactory(this), new LevelJumpFactory(this),
				new RandomJumpFactory(this), new OpenPanelFactory(this), new SetFlagFactory(this),
				new ClearFlagFactory(this), new CopyVarFactory(this), new PlaySoundFactory(this),
				new ActorOpTable(this), new ShowPanelFactory(this), new ChoiceFactory(this),
				new NoArgFactory(this), new EmptyOpFactory(this), new IgnoreOpFactory(this),
				new SkipOpFactory(this), new NoOpStringFactory(this) };
	}

	public static synchronized void init() {
		if (instance == null) {
			instance = new ComponentInit();
		}
	}

	public static ComponentInit getInstance() {
		init();
		return instance;
	}

	/**
	 * Runs ops from the start of the data until one leaves its widget active or the script ends.
	 * null stops the script that is running.
	 */
	public void run(byte[] ops) {
		script = ops;
		next = 0;
		active = null;
		resume();
	}

	/** The next op runs from target. */
	public void jumpTo(int target) {
		next = target;
	}

	/** The widget of the running script, or null when no script runs. */
	public UiWidget getActive() {
		return active;
	}

	/** Updates the active widget; once it is done the script goes on. */
	public void update(long delta) {
		if (active != null && !active.update(delta)) {
			active = null;
			resume();
		}
	}

	private void resume() {
		while (active == null && script != null && next < script.length) {
			int opcode = script[next] & 0xff;
			OpFactory factory = opcode < factories.length ? factories[opcode] : null;
			if (factory == null) {
				break;
			}
			int operands = next + 1;
			UiWidget widget = factory.create(script, operands);
			next = factory.size(script, operands);
			if (widget != null && widget.start()) {
				active = widget;
			}
		}
		if (active == null) {
			script = null;
		}
	}

	/** Unsigned 16-bit little-endian, as the lib's records are read. */
	public static int readShort(byte[] d, int off) {
		return Entity.readShort(d, off);
	}

	/** 32-bit little-endian. */
	public static int readInt(byte[] d, int off) {
		return readShort(d, off) | readShort(d, off + 2) << 16;
	}

	/** One menu item: the bytes from off up to a space or 0, then a 0. */
	public static byte[] readText(byte[] d, int off) {
		int end = off;
		while (end < d.length && d[end] != 0 && d[end] != ' ') {
			end++;
		}
		byte[] text = new byte[end - off + 1];
		System.arraycopy(d, off, text, 0, end - off);
		return text;
	}

	/** The whole 0-terminated text from off, the 0 included. */
	public static byte[] readBytes(byte[] d, int off) {
		int end = off;
		while (end < d.length && d[end] != 0) {
			end++;
		}
		byte[] text = new byte[end - off + 1];
		System.arraycopy(d, off, text, 0, end - off);
		return text;
	}
}
