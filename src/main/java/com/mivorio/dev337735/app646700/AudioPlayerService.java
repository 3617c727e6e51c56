package com.mivorio.dev337735.app646700;

/**
 * Names the audio service's events that InterstitialHelperBase.AudioServiceReceiver reads. The
 * app has no audio screen, so nothing here plays audio.
 */
final class AudioPlayerService {

	enum AudioEvent {
		Paused
	}

	private AudioPlayerService() {
	}
}
