package app.audio.core.log

/**
 * Log tags of the library.
 */
class LogTags {
    companion object {
        /**
         * One tag for all of the library's log lines, so they can be filtered together.
         */
        val tag = "AudioCore"
    }
}
