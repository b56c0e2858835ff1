// Stand-in for androidx.emoji's bundled font config (see EmojiCompat.kt beside it): no font is bundled.
package androidx.emoji.bundled

import android.content.Context
import androidx.emoji.text.EmojiCompat

/**
 * This config loads no font, unlike the real bundled config, which loads the emoji font packed in
 * the library.
 */
class BundledEmojiCompatConfig(val context: Context) : EmojiCompat.Config()
