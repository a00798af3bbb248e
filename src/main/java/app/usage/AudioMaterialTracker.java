/*
 * Records which audio features a project uses, as flags on a shared FeatureEventTracker, while a
 * material visit passes over audio materials. The constructor registers the seven flags this
 * visitor can add. onAudioMaterial then runs for each audio material. It sets USED_MUSIC every
 * time, sets the fade flag when the media part has a non-zero fade, and sets at most one source
 * flag, chosen by a fixed priority chain.
 */
package app.usage;

import audiomaterials.AudioEffectMaterial;
import audiomaterials.ExtractedAudioMaterial;
import audiomaterials.VoiceoverMaterial;
import mediaparts.AudioMediaPart;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.materials.AudioMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;

import mobi.alriro.sysevent.FeatureEventFlags;
import mobi.alriro.sysevent.FeatureEventTracker;

public class AudioMaterialTracker extends MaterialVisitorAdapter {

	/**
	 * The tracker passed to the constructor; every flag this visitor sets goes to it.
	 */
	private final FeatureEventTracker eventCollector;

	public AudioMaterialTracker(FeatureEventTracker tracker) {
		eventCollector = tracker;
		// Registration happens once, at construction, before any visit can add these flags.
		tracker.getFlags().registerFlag(FeatureEventFlags.FeatureFlag.USED_MUSIC_FADE);
		tracker.getFlags().registerFlag(FeatureEventFlags.FeatureFlag.USED_MUSIC);
		tracker.getFlags().registerFlag(FeatureEventFlags.FeatureFlag.USED_EFFECT_MUSIC);
		tracker.getFlags().registerFlag(FeatureEventFlags.FeatureFlag.USED_VOICEOVER);
		tracker.getFlags().registerFlag(FeatureEventFlags.FeatureFlag.USED_EXTRACT);
		tracker.getFlags().registerFlag(FeatureEventFlags.FeatureFlag.USED_LOCAL_MUSIC);
		tracker.getFlags().registerFlag(FeatureEventFlags.FeatureFlag.USED_ONLINE_MUSIC);
	}

	/**
	 * Returns null when the material has no media part, which makes both the local check and the
	 * online check return false.
	 */
	private MediaPath getMediaPath(AudioMaterial material) {
		MediaPart mediaPart = material.getMediaPart();
		if (mediaPart == null) {
			return null;
		}
		return mediaPart.getMediaPath();
	}

	private boolean isEffectMusic(AudioMaterial material) {
		return material instanceof AudioEffectMaterial;
	}

	private boolean isExtractMusic(AudioMaterial material) {
		return material instanceof ExtractedAudioMaterial;
	}

	/**
	 * Only the fade-in and fade-out times of an AudioMediaPart are read; any other part type, or a
	 * null part, gives false. Example: fade-in 0 and fade-out 500 gives true.
	 */
	private boolean hasFadeOrKeyframe(AudioMaterial material) {
		MediaPart mediaPart = material.getMediaPart();
		if (mediaPart instanceof AudioMediaPart) {
			AudioMediaPart audioMediaPart = (AudioMediaPart) mediaPart;
			return audioMediaPart.getFadeInTime() != 0L || audioMediaPart.getFadeOutTime() != 0L;
		}
		return false;
	}

	/**
	 * Local and online are decided by whether the path contains the substring "online". When a
	 * path exists, exactly one of the two checks is true.
	 */
	private boolean isLocalMusic(AudioMaterial material) {
		MediaPath mediaPath = getMediaPath(material);
		if (mediaPath == null) {
			return false;
		}
		return !mediaPath.getPath().contains("online");
	}

	private boolean isOnlineMusic(AudioMaterial material) {
		MediaPath mediaPath = getMediaPath(material);
		if (mediaPath == null) {
			return false;
		}
		return mediaPath.getPath().contains("online");
	}

	private boolean isVoiceover(AudioMaterial material) {
		return material instanceof VoiceoverMaterial;
	}

	@Override
	public void onAudioMaterial(AudioMaterial material) {
		if (hasFadeOrKeyframe(material)) {
			eventCollector.addFlag(FeatureEventFlags.FeatureFlag.USED_MUSIC_FADE);
		}
		// USED_MUSIC is set for every audio material, whatever its type or path.
		eventCollector.addFlag(FeatureEventFlags.FeatureFlag.USED_MUSIC);

		// Order matters: effect, voiceover and extracted material are matched by type first, so
		// they never get a local or online flag. Other material with a path gets exactly one of
		// local or online, and material without a media part gets no source flag.
		if (isEffectMusic(material)) {
			eventCollector.addFlag(FeatureEventFlags.FeatureFlag.USED_EFFECT_MUSIC);
		} else if (isVoiceover(material)) {
			eventCollector.addFlag(FeatureEventFlags.FeatureFlag.USED_VOICEOVER);
		} else if (isExtractMusic(material)) {
			eventCollector.addFlag(FeatureEventFlags.FeatureFlag.USED_EXTRACT);
		} else if (isLocalMusic(material)) {
			eventCollector.addFlag(FeatureEventFlags.FeatureFlag.USED_LOCAL_MUSIC);
		} else if (isOnlineMusic(material)) {
			eventCollector.addFlag(FeatureEventFlags.FeatureFlag.USED_ONLINE_MUSIC);
		}

	}
}
