/*
 * Stand-in for libffmpeg.so, the media engine that libffmpeg-invoker and libffmpeg-utils hand the
 * short-video module's commands to (ffmpeg's command line, the cut, the probe of a clip).
 * It encodes nothing. A command that makes an output file writes it plainly from its inputs:
 * sound stays 16-bit PCM and is joined, cut and reversed for real, written as a WAV file when the
 * output is WAV, and otherwise kept in a "clip" file: a RIFF file of form 'SVCL' with a 'head'
 * chunk (duration ms, width, height, picture count), the pictures as they came ('fram' chunks, the
 * recorder's JPEG frames) and the sound's 'fmt ' and 'data' chunks. Codec, preset and filter
 * options are taken and change nothing. A failed command answers 1, as ffmpeg exits.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
    unsigned char *p;
    long n;
} buf;

typedef struct {
    buf *frames;
    int count, duration, width, height; /* duration (ms) of the pictures */
    unsigned char fmt[16];
    int has_sound;
    buf sound;
} media;

static unsigned le(const unsigned char *p, int bytes) {
    unsigned v = 0;
    while (bytes--) v = v << 8 | p[bytes];
    return v;
}

static void put32(unsigned char *p, unsigned v) {
    for (int i = 0; i < 4; i++) p[i] = (unsigned char) (v >> (8 * i));
}

static void append(buf *b, const void *p, long n) {
    if (n <= 0) return;
    b->p = realloc(b->p, b->n + n);
    memcpy(b->p + b->n, p, n);
    b->n += n;
}

static int read_file(const char *path, buf *b) {
    FILE *f = fopen(path, "rb");
    if (!f) return -1;
    fseek(f, 0, SEEK_END);
    b->n = ftell(f);
    b->p = malloc(b->n + 1);
    fseek(f, 0, SEEK_SET);
    long got = (long) fread(b->p, 1, b->n, f);
    fclose(f);
    return got == b->n ? 0 : -1;
}

static int write_file(const char *path, const buf *b) {
    FILE *f = fopen(path, "wb");
    if (!f) {
        fprintf(stderr, "%s: could not open for writing\n", path);
        return 1;
    }
    long put = (long) fwrite(b->p, 1, b->n, f);
    return fclose(f) == 0 && put == b->n ? 0 : 1;
}

static void chunk(buf *b, const char *id, const void *p, long n) {
    unsigned char h[8];
    memcpy(h, id, 4);
    put32(h + 4, (unsigned) n);
    append(b, h, 8);
    append(b, p, n);
    if (n & 1) append(b, "", 1);
}

static void add_frame(media *m, const unsigned char *p, long n) {
    m->frames = realloc(m->frames, (m->count + 1) * sizeof(buf));
    buf *f = &m->frames[m->count++];
    f->p = NULL;
    f->n = 0;
    append(f, p, n);
}

static void add_sound(media *m, const unsigned char *fmt, const unsigned char *p, long n) {
    if (!m->has_sound) memcpy(m->fmt, fmt, 16);
    m->has_sound = 1;
    append(&m->sound, p, n);
}

/* Width and height from a JPEG's start-of-frame segment; 0 x 0 when the picture is no JPEG. */
static void jpeg_size(const buf *b, int *w, int *h) {
    const unsigned char *p = b->p;
    long i = 2;
    *w = *h = 0;
    if (b->n < 4 || p[0] != 0xFF || p[1] != 0xD8) return;
    while (i + 9 < b->n && p[i] == 0xFF) {
        int marker = p[i + 1];
        if (marker >= 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC) {
            *h = p[i + 5] << 8 | p[i + 6];
            *w = p[i + 7] << 8 | p[i + 8];
            return;
        }
        i += 2 + (p[i + 2] << 8 | p[i + 3]);
    }
}

/* A WAV file or a clip, read into m after what it holds already. */
static int add_file(media *m, const char *path) {
    buf b = {0};
    if (read_file(path, &b) != 0) {
        free(b.p);
        fprintf(stderr, "%s: No such file or directory\n", path);
        return 1;
    }
    int wav = b.n >= 12 && !memcmp(b.p, "RIFF", 4) && !memcmp(b.p + 8, "WAVE", 4);
    int clip = b.n >= 12 && !memcmp(b.p, "RIFF", 4) && !memcmp(b.p + 8, "SVCL", 4);
    if (!wav && !clip) {
        fprintf(stderr, "%s: Invalid data found when processing input\n", path);
        free(b.p);
        return 1;
    }
    const unsigned char *fmt = NULL;
    for (long i = 12; i + 8 <= b.n; i += 8 + ((le(b.p + i + 4, 4) + 1) & ~1u)) {
        const unsigned char *id = b.p + i, *data = b.p + i + 8;
        long n = le(b.p + i + 4, 4);
        if (i + 8 + n > b.n) break;
        if (!memcmp(id, "fmt ", 4) && n >= 16) fmt = data;
        else if (!memcmp(id, "data", 4) && fmt) add_sound(m, fmt, data, n);
        else if (!memcmp(id, "fram", 4)) add_frame(m, data, n);
        else if (!memcmp(id, "head", 4) && n >= 16 && le(data + 12, 4) > 0) {
            m->duration += (int) le(data, 4);
            if (!m->width) {
                m->width = (int) le(data + 4, 4);
                m->height = (int) le(data + 8, 4);
            }
        }
    }
    free(b.p);
    return 0;
}

/* The numbered pictures of an image sequence ("dir/%d.jps"), from the first of 0..4 that exists up
 * to the first gap, shown fps a second; last to first when reversed. */
static int add_pictures(media *m, const char *pattern, int fps, int reversed) {
    char name[4096];
    const char *at = strstr(pattern, "%d");
    int first = m->count;
    for (int i = 0, found = 0; i < 5 || found; i++) {
        buf b = {0};
        snprintf(name, sizeof name, "%.*s%d%s", (int) (at - pattern), pattern, i, at + 2);
        if (read_file(name, &b) != 0) {
            free(b.p);
            if (found) break;
            continue;
        }
        found = 1;
        add_frame(m, b.p, b.n);
        free(b.p);
    }
    if (m->count == first) {
        fprintf(stderr, "%s: No such file or directory\n", pattern);
        return 1;
    }
    for (int a = first, z = m->count - 1; reversed && a < z; a++, z--) {
        buf t = m->frames[a];
        m->frames[a] = m->frames[z];
        m->frames[z] = t;
    }
    if (!m->width) jpeg_size(&m->frames[first], &m->width, &m->height);
    m->duration += (m->count - first) * 1000 / (fps > 0 ? fps : 25);
    return 0;
}

/* Keeps from ms for length ms (to the end when length < 0): the pictures shown in that time and the
 * sound of it. */
static void cut(media *m, int from, int length) {
    int end = length < 0 || from + length > m->duration ? m->duration : from + length;
    if (m->count) {
        int kept = 0;
        for (int i = 0; i < m->count; i++) {
            long at = (long) i * m->duration / m->count;
            if (at >= from && at < end) m->frames[kept++] = m->frames[i];
            else free(m->frames[i].p);
        }
        m->count = kept;
        m->duration = end > from ? end - from : 0;
    }
    if (m->has_sound) {
        long rate = le(m->fmt + 8, 4), block = le(m->fmt + 12, 2);
        block = block ? block : 1;
        long a = rate * from / 1000 / block * block;
        long z = length < 0 ? m->sound.n : rate * (from + length) / 1000 / block * block;
        if (z > m->sound.n) z = m->sound.n;
        if (a > z) a = z;
        memmove(m->sound.p, m->sound.p + a, z - a);
        m->sound.n = z - a;
    }
}

static int write_wav(const char *path, const media *m) {
    unsigned char h[12];
    buf b = {0};
    memcpy(h, "RIFF", 4);
    memcpy(h + 8, "WAVE", 4);
    append(&b, h, 12);
    chunk(&b, "fmt ", m->fmt, 16);
    chunk(&b, "data", m->sound.p, m->sound.n);
    put32(b.p + 4, (unsigned) b.n - 8);
    int ret = write_file(path, &b);
    free(b.p);
    return ret;
}

static int write_clip(const char *path, const media *m) {
    unsigned char h[16];
    buf b = {0};
    memcpy(h, "RIFF", 4);
    memcpy(h + 8, "SVCL", 4);
    append(&b, h, 12);
    long bytes_per_second = le(m->fmt + 8, 4);
    put32(h, (unsigned) (m->count || !bytes_per_second ? m->duration : m->sound.n * 1000 / bytes_per_second));
    put32(h + 4, (unsigned) m->width);
    put32(h + 8, (unsigned) m->height);
    put32(h + 12, (unsigned) m->count);
    chunk(&b, "head", h, 16);
    for (int i = 0; i < m->count; i++) chunk(&b, "fram", m->frames[i].p, m->frames[i].n);
    if (m->has_sound) {
        chunk(&b, "fmt ", m->fmt, 16);
        chunk(&b, "data", m->sound.p, m->sound.n);
    }
    put32(b.p + 4, (unsigned) b.n - 8);
    int ret = write_file(path, &b);
    free(b.p);
    return ret;
}

static void release(media *m) {
    for (int i = 0; i < m->count; i++) free(m->frames[i].p);
    free(m->frames);
    free(m->sound.p);
}

/* "ffmpeg [options] -i input ... output": the output gets the inputs' pictures and sound, cut by
 * -ss / -t (seconds); -vn leaves the pictures out; "-f wav" or a .wav name makes a WAV file. */
static int ffmpeg(int argc, char **argv, int reversed) {
    media m = {0};
    int fps = 25, wav = 0, no_video = 0, ret = 0;
    double from = 0, length = -1;
    if (argc < 2) return 1;
    for (int i = 1; i < argc - 1 && ret == 0; i++) {
        const char *a = argv[i];
        if (!strcmp(a, "-y")) continue;
        if (!strcmp(a, "-vn")) {
            no_video = 1;
            continue;
        }
        if (i + 1 >= argc - 1) {
            fprintf(stderr, "Missing argument for option '%s'\n", a);
            ret = 1;
            break;
        }
        const char *v = argv[++i];
        if (!strcmp(a, "-i")) ret = strstr(v, "%d") ? add_pictures(&m, v, fps, reversed) : add_file(&m, v);
        else if (!strcmp(a, "-r")) fps = atoi(v);
        else if (!strcmp(a, "-ss")) from = atof(v) * 1000;
        else if (!strcmp(a, "-t")) length = atof(v) * 1000;
        else if (!strcmp(a, "-f")) wav = !strcmp(v, "wav");
    }
    const char *out = argv[argc - 1];
    size_t n = strlen(out);
    wav |= n > 4 && !strcmp(out + n - 4, ".wav");
    if (ret == 0) {
        cut(&m, (int) from, (int) length);
        if (no_video || wav) {
            while (m.count) free(m.frames[--m.count].p);
        }
        if (wav ? !m.has_sound : !m.count && !m.has_sound) {
            fprintf(stderr, "%s: Output file does not contain any stream\n", out);
            ret = 1;
        } else {
            ret = wav ? write_wav(out, &m) : write_clip(out, &m);
        }
    }
    release(&m);
    return ret;
}

/* "audio_reverse in.wav out.wav header": the samples of a WAV file last to first. */
static int audio_reverse(const char *in, const char *out) {
    media m = {0};
    int ret = add_file(&m, in);
    if (ret == 0 && !m.has_sound) ret = 1;
    if (ret == 0) {
        long block = le(m.fmt + 12, 2) ? le(m.fmt + 12, 2) : 1;
        unsigned char t[64];
        for (long a = 0, z = m.sound.n / block * block - block; a < z && block <= 64; a += block, z -= block) {
            memcpy(t, m.sound.p + a, block);
            memcpy(m.sound.p + a, m.sound.p + z, block);
            memcpy(m.sound.p + z, t, block);
        }
        ret = write_wav(out, &m);
    }
    release(&m);
    return ret;
}

/* A command as the module writes it: "ffmpeg ...", "set_reverse <frame> ffmpeg ..." (a non-zero
 * frame reads the picture sequence backwards) or "audio_reverse in out header". */
int svff_run(int argc, char **argv) {
    if (argc >= 3 && !strcmp(argv[0], "set_reverse")) return ffmpeg(argc - 2, argv + 2, atoi(argv[1]) > 0);
    if (argc >= 3 && !strcmp(argv[0], "audio_reverse")) return audio_reverse(argv[1], argv[2]);
    if (argc >= 1 && !strcmp(argv[0], "ffmpeg")) return ffmpeg(argc, argv, 0);
    fprintf(stderr, "%s: unknown command\n", argc ? argv[0] : "");
    return 1;
}

/* The pictures of a clip from inpoint to outpoint (ms), without sound, into a new clip. */
int svff_cut(const char *in, const char *out, int inpoint, int outpoint) {
    media m = {0};
    int ret = add_file(&m, in);
    if (ret == 0 && !m.count) ret = 1;
    if (ret == 0) {
        cut(&m, inpoint, outpoint - inpoint);
        m.has_sound = 0;
        ret = write_clip(out, &m);
    }
    release(&m);
    return ret;
}

/* Duration (ms) and picture size of a clip with pictures; 0 when it could be read. */
int svff_probe(const char *path, int *duration, int *width, int *height) {
    media m = {0};
    int ret = add_file(&m, path);
    if (ret == 0 && (!m.count || !m.width || !m.height)) ret = 1;
    *duration = m.duration;
    *width = m.width;
    *height = m.height;
    release(&m);
    return ret;
}

/* svff_run with the command of a Java String[] (FFMpegInvoker.run, FFMpegUtils.run). */
int svff_run_java(JNIEnv *env, jobjectArray args) {
    int argc = args ? (*env)->GetArrayLength(env, args) : 0;
    char **argv = calloc(argc + 1, sizeof *argv);
    for (int i = 0; i < argc; i++) {
        jstring s = (*env)->GetObjectArrayElement(env, args, i);
        const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
        argv[i] = strdup(c ? c : "");
        if (c) (*env)->ReleaseStringUTFChars(env, s, c);
        (*env)->DeleteLocalRef(env, s);
    }
    int ret = svff_run(argc, argv);
    for (int i = 0; i < argc; i++) free(argv[i]);
    free(argv);
    return ret;
}
