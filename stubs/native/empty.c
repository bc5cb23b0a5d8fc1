/* Stand-in for the engine's helper libraries (USB, UAC, SQLite, FFmpeg, FFT builds of their own):
 * empty, loaded for their names only; libObmelioLibrary links Debian's libraries instead. */
