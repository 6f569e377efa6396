/*
 * Stand-in for the codec library the vendor's decoder is linked against (libffmpeg.so and
 * libffmpeg-neon.so), which com.ixderia.gnet.DecodeFrame loads before libDecoder / libDecoder-neon.
 * The stand-in decoder (decoder.c) decodes nothing, so it needs no codec: this library only has to
 * exist under the names the app loads. It declares no JNI function and holds no code.
 */
