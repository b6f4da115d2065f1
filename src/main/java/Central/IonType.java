package Central;

import Main.Settings;

import java.awt.Color;

/**
 * The fragment ion series and the precursor. Each type has the letter used in IONTYPE strings,
 * the name shown to the user, the composition added to the protonated sub-sequence and a colour.
 */
public enum IonType {
	a('a', "a", "-CHO", true), b('b', "b", "-H", true), c('c', "c", "NH2", true), x('x', "x", "CO-H", false),
	y('y', "y", "H", false), z('z', "z", "-NH2", false), w('w', "z'", "-NH", false), v('v', "z''", "-N", false),
	P('P', "P", "", false);

	// the scheme that SettingsPanel6's reset button restores: colour by type, alpha, beta, then type,colour
	public static final String DEFAULT_SCHEME = "1;-16776961;-65536;a,-65536;b,-65536;c,-65536;x,-16776961;y,-16776961;z,-16776961;w,-16776961;v,-16776961;P,-16711936;n,-16777216";
	private static Color alphaColor;
	private static Color betaColor;
	private static boolean colorByType;

	private final char letter;
	private String ionString;
	private String composition;
	private boolean nTerminal;
	private long specificMass;
	private Color ionColor;

	private IonType(char letter, String ionString, String composition, boolean nTerminal) {
		this.letter = letter;
		this.ionString = ionString;
		this.composition = composition;
		this.nTerminal = nTerminal;
		this.specificMass = Settings.getLongMass(composition);
	}

	/**
	 * Returns the type with that letter, or null.
	 */
	public static IonType getIonType(char letter) {
		for (IonType type : values())
			if (type.letter == letter)
				return type;
		return null;
	}

	/**
	 * Reads a line "ionString;composition;N|C" of the IONTYPES block into the type at index
	 * (0-5 a b c x y z, 6 w, 7 v).
	 */
	public static void changeIonType(String line, int index) {
		String[] dataArray = line.split(";");
		IonType type = values()[index];
		type.ionString = dataArray[0];
		type.composition = dataArray[1];
		type.nTerminal = dataArray[2].equals("N");
		type.specificMass = Settings.getLongMass(type.composition);
	}

	/**
	 * Recomputes every specific mass from the current elements.
	 */
	public static void refreshIons() {
		for (IonType type : values())
			type.specificMass = Settings.getLongMass(type.composition);
	}

	public String getIonString() {return ionString;}
	public String getComposition() {return composition;}
	public boolean isNTerminal() {return nTerminal;}
	public long getSpecificMass() {return specificMass;}
	public Color getIonColor() {return ionColor;}

	public void setIonColor(Color color) {
		ionColor = color;
		storeColorScheme();
	}

	public static Color getAlphaColor() {return alphaColor;}

	public static void setAlphaColor(Color color) {
		alphaColor = color;
		storeColorScheme();
	}

	public static Color getBetaColor() {return betaColor;}

	public static void setBetaColor(Color color) {
		betaColor = color;
		storeColorScheme();
	}

	public static boolean getColorByType() {return colorByType;}

	public static void setColorByType(boolean byType) {
		colorByType = byType;
		storeColorScheme();
	}

	/**
	 * Reads the COLORSCHEME preference, or the default scheme when there is none. Letters of no
	 * ion type are passed over.
	 */
	public static void loadColorScheme() {
		String scheme = Settings.getProperty("COLORSCHEME");
		if (scheme.isEmpty())
			scheme = DEFAULT_SCHEME;
		String[] fields = scheme.split(";");
		colorByType = fields[0].equals("1");
		alphaColor = new Color(Integer.parseInt(fields[1]), true);
		betaColor = new Color(Integer.parseInt(fields[2]), true);
		for (int i = 3; i < fields.length; i++) {
			String[] entry = fields[i].split(",");
			IonType type = getIonType(entry[0].charAt(0));
			if (type != null)
				type.ionColor = new Color(Integer.parseInt(entry[1]), true);
		}
	}

	private static void storeColorScheme() {
		StringBuilder scheme = new StringBuilder(colorByType ? "1" : "0");
		scheme.append(";" + rgb(alphaColor) + ";" + rgb(betaColor));
		for (IonType type : values())
			scheme.append(";" + type.letter + "," + rgb(type.ionColor));
		Settings.updateIni("COLORSCHEME", scheme.toString());
	}

	private static int rgb(Color color) {
		return color == null ? Color.BLACK.getRGB() : color.getRGB();
	}
}
