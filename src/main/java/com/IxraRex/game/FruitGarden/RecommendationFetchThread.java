/*
 * Downloads a recommendation text file chosen by the loader's index and splits it into fields
 * stored in the loader's static slots. It then downloads the icon named by one of those fields.
 * Each of the three stages has its own try. A failure clears showRecommend, but the later stages
 * still run on whatever the earlier ones left.
 */
package com.IxraRex.game.FruitGarden;

import android.graphics.drawable.Drawable;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;

final class RecommendationFetchThread extends Thread {
	final RecommendationLoader owner;

	RecommendationFetchThread(RecommendationLoader loader) {
		owner = loader;
	}

	@Override
	public final void run() {
		try {
			String query = "http://game.example/Recommendation/" + owner.recommendIndex + ".txt";
			URL textUrl = new URL(query);
			InputStream is = textUrl.openConnection().getInputStream();
			try (BufferedInputStream bis = new BufferedInputStream(is)) {
				ByteArrayBuffer baf = new ByteArrayBuffer(80);
				int current = 0;
				// Reads one byte at a time into a buffer that grows past its starting 80-byte
				// capacity.
				while ((current = bis.read()) != -1) {
					baf.append((byte) current);
				}
				owner.recommendText = EncodingUtils.getString(baf.toByteArray(),
						"UTF-8");
			}
		} catch (Exception e) {
			RecommendationLoader.showRecommend = false;
			owner.fetchThread.interrupt();
		}

		try {
			// If the download failed, recommendText is still null, so trim throws and this stage
			// only clears the flag.
			owner.recommendText = owner.recommendText.trim();
			// split takes a regex, so the plus is escaped. Text with fewer than six plus-separated
			// fields throws on an index and clears showRecommend.
			String[] fields = owner.recommendText.split("\\+");
			RecommendationLoader.recommendTitle = fields[0];
			RecommendationLoader.recommendPackage = fields[1];
			RecommendationLoader.recommendIconUrl = fields[2];
			RecommendationLoader.recommendLink = fields[3];
			RecommendationLoader.recommendDescription = fields[4];
			RecommendationLoader.recommendExtra = fields[5];
			// A recommendation for this app's own package is hidden.
			if (RecommendationLoader.recommendPackage.equals(owner.packageName)) {
				RecommendationLoader.showRecommend = false;
			}
		} catch (Exception e) {
			RecommendationLoader.showRecommend = false;
		}

		try {
			URL url = new URL(RecommendationLoader.recommendIconUrl);
			try (InputStream content = (InputStream) url.getContent()) {
				RecommendationLoader.recommendIcon = Drawable.createFromStream(content, "src name");
			}
		} catch (Exception e) {
			RecommendationLoader.showRecommend = false;
		}

	}
}
