// Stand-in for androidx.emoji (EmojiCompat and its bundled config), which no registry here serves.
// It holds the config the app starts it with; emoji are drawn by the platform's own font.
package androidx.emoji.text

class EmojiCompat private constructor(val config: Config) {

    abstract class Config

    companion object {
        @Volatile
        private var instance: EmojiCompat? = null

        /**
         * Starts no font load, unlike the real init, which begins loading the config's emoji font.
         */
        fun init(config: Config): EmojiCompat = instance ?: EmojiCompat(config).also { instance = it }
    }
}
