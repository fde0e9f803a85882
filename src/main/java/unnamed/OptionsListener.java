package unnamed;

/**
 * Receives an options packet and separate sound, vibration and music toggles.
 */
public interface OptionsListener {
	public void handleOptions(Packet optionsData);

	public void setSoundEnabled(boolean soundEnabled);

	public void setVibration(boolean vibration);

	public void setMusicEnabled(boolean musicEnabled);
}
