package com.zenratix.football.util;

import android.graphics.Bitmap;

/**
 * Stack blur: every pixel becomes the average of its neighbours within radius, weighted by
 * nearness (weight radius + 1 - distance), first along rows, then along columns.
 */
public class FastBlur {

	/**
	 * Blurs the picture. With canReuseInBitmap the given (mutable) bitmap is blurred in place and
	 * returned; otherwise a blurred copy is returned. A radius below 1 gives null.
	 */
	public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		// A radius below 1 gives null before any copy is made, so the caller's bitmap is never
		// touched.
		if (radius < 1) {
			return null;
		}
		Bitmap bitmap = canReuseInBitmap ? sentBitmap : sentBitmap.copy(sentBitmap.getConfig(), true);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		// The three buffers are sized for the longer side and reused for every row and then every
		// column.
		int[] line = new int[Math.max(w, h)];
		int[] out = new int[Math.max(w, h)];
		long[] sums = new long[Math.max(w, h)];
		for (int y = 0; y < h; y++) {
			System.arraycopy(pix, y * w, line, 0, w);
			blurLine(line, out, sums, w, radius);
			System.arraycopy(out, 0, pix, y * w, w);
		}
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				line[y] = pix[y * w + x];
			}
			blurLine(line, out, sums, h, radius);
			for (int y = 0; y < h; y++) {
				pix[y * w + x] = out[y];
			}
		}
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * One line: the triangular weights come from two running windows of radius + 1 pixels, one
	 * reaching forwards and one backwards; pixels past the ends repeat the end pixel.
	 */
	private static void blurLine(int[] in, int[] out, long[] f, int n, int radius) {
		// The triangular weights 1, 2, ..., radius + 1, ..., 2, 1 add up to (radius + 1)^2; radius
		// 2 gives 1+2+3+2+1 = 9.
		int div = (radius + 1) * (radius + 1);
		for (int shift = 0; shift <= 24; shift += 8) {
			// Forward window: f[i] = sum of in[i .. i + radius].
			long sum = 0;
			// Indices past the end read in[n - 1], so the start window is clamped too.
			for (int j = 0; j <= radius; j++) {
				sum += channel(in, Math.min(j, n - 1), shift);
			}
			for (int i = 0; i < n; i++) {
				f[i] = sum;
				sum += channel(in, Math.min(i + radius + 1, n - 1), shift) - channel(in, i, shift);
			}
			// Backward window over f: out[i] = sum of f[i - radius .. i].
			sum = f[0] * (radius + 1);
			// Indices before 0 count as f[0], hence the start value of radius + 1 copies of it.
			for (int i = 0; i < n; i++) {
				if (i > 0) {
					sum += f[i] - f[Math.max(i - radius - 1, 0)];
				}
				int v = (int) (sum / div);
				// shift 0 runs first and overwrites out[i], so the later channels OR into a fresh
				// value.
				out[i] = shift == 0 ? v : out[i] | (v << shift);
			}
		}
	}

	private static int channel(int[] pix, int i, int shift) {
		return (pix[i] >>> shift) & 0xff;
	}
}
