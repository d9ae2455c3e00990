/**
 * Music on numbered channels: tracks are registered once, then played and stopped by channel.
 */
public interface SoundManager {

	/**
	 * Track trackId plays resource resourceId loopCount times, -1 for ever.
	 */
	void registerTrack(int trackId, int resourceId, int loopCount, int mode);

	void setEnabled(boolean enabled);

	void playTrack(int channel, int trackId);

	void stopTrack(int channel);
}
