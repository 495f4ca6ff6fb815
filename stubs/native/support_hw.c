/*
 * Stand-in for the native transport library libsupport_hw (class com.games.gp.sdks.Support).
 * post2 POSTs the JSON object (json.toString(), UTF-8) over plain HTTP/1.0; post3 POSTs a
 * multipart/form-data body with the parts "json" and "file" (the file at the given path).
 * When the Java system property sdk.server (host:port) is set, the scheme and host of every URL
 * are replaced by http://<sdk.server>, path and query kept, and the original host is sent in the
 * header X-Original-Host. Without it, http:// URLs are posted as given and https:// URLs (no TLS
 * here) fail. Every failure throws java.io.IOException. The answer is the response body.
 * printI/printE print "<level>/<tag>: <text>" to stdout/stderr.
 */
#include <jni.h>
#include <netdb.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <unistd.h>

typedef struct {
    char *data;
    size_t len, cap;
} buf_t;

static void buf_add(buf_t *b, const void *p, size_t n) {
    if (b->len + n + 1 > b->cap) {
        b->cap = (b->len + n + 1) * 2;
        b->data = realloc(b->data, b->cap);
    }
    memcpy(b->data + b->len, p, n);
    b->len += n;
    b->data[b->len] = 0;
}

static void buf_str(buf_t *b, const char *s) { buf_add(b, s, strlen(s)); }

static jobject throw_io(JNIEnv *env, const char *msg) {
    (*env)->ThrowNew(env, (*env)->FindClass(env, "java/io/IOException"), msg);
    return NULL;
}

/* The UTF-8 bytes of a Java string, appended to b. */
static void add_jstring(JNIEnv *env, buf_t *b, jstring s) {
    jclass cls = (*env)->FindClass(env, "java/lang/String");
    jmethodID m = (*env)->GetMethodID(env, cls, "getBytes", "(Ljava/lang/String;)[B");
    jbyteArray arr = (*env)->CallObjectMethod(env, s, m, (*env)->NewStringUTF(env, "UTF-8"));
    jsize n = (*env)->GetArrayLength(env, arr);
    jbyte *p = (*env)->GetByteArrayElements(env, arr, NULL);
    buf_add(b, p, n);
    (*env)->ReleaseByteArrayElements(env, arr, p, JNI_ABORT);
}

static void add_json(JNIEnv *env, buf_t *b, jobject json) {
    if (json == NULL) {
        buf_str(b, "{}");
        return;
    }
    jclass cls = (*env)->GetObjectClass(env, json);
    jmethodID m = (*env)->GetMethodID(env, cls, "toString", "()Ljava/lang/String;");
    add_jstring(env, b, (*env)->CallObjectMethod(env, json, m));
}

static char *system_property(JNIEnv *env, const char *name) {
    jclass cls = (*env)->FindClass(env, "java/lang/System");
    jmethodID m = (*env)->GetStaticMethodID(env, cls, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring v = (*env)->CallStaticObjectMethod(env, cls, m, (*env)->NewStringUTF(env, name));
    if (v == NULL) {
        return NULL;
    }
    const char *c = (*env)->GetStringUTFChars(env, v, NULL);
    char *r = c[0] ? strdup(c) : NULL;
    (*env)->ReleaseStringUTFChars(env, v, c);
    return r;
}

/*
 * Sends one POST. body/type give the content. Returns the response body as a Java String, or
 * NULL with an IOException pending.
 */
static jobject post(JNIEnv *env, jstring jurl, const buf_t *body, const char *type) {
    const char *curl = (*env)->GetStringUTFChars(env, jurl, NULL);
    char url[4096], err[4400];
    snprintf(url, sizeof url, "%s", curl);
    (*env)->ReleaseStringUTFChars(env, jurl, curl);

    char *sep = strstr(url, "://");
    if (sep == NULL) {
        snprintf(err, sizeof err, "bad url: %s", url);
        return throw_io(env, err);
    }
    *sep = 0;
    const char *scheme = url;
    char *authority = sep + 3;
    char *slash = strchr(authority, '/');
    char *qmark = strchr(authority, '?');
    char path[4096];
    if (slash == NULL || (qmark != NULL && qmark < slash)) {
        slash = qmark;
    }
    snprintf(path, sizeof path, "%s%s", (slash == NULL || *slash == '?') ? "/" : "", slash ? slash : "");
    if (slash) {
        *slash = 0;
    }

    char *server = system_property(env, "sdk.server");
    char target[1024], port[16] = "80";
    int redirected = server != NULL;
    if (redirected) {
        snprintf(target, sizeof target, "%s", server);
        free(server);
    } else if (strcmp(scheme, "http") == 0) {
        snprintf(target, sizeof target, "%s", authority);
    } else {
        snprintf(err, sizeof err, "cannot post %s://%s: only http is supported here", scheme, authority);
        return throw_io(env, err);
    }
    char host[1024];
    snprintf(host, sizeof host, "%s", target);
    char *colon = strrchr(host, ':');
    if (colon != NULL) {
        snprintf(port, sizeof port, "%s", colon + 1);
        *colon = 0;
    }

    struct addrinfo hints = {0}, *res;
    hints.ai_family = AF_UNSPEC;
    hints.ai_socktype = SOCK_STREAM;
    if (getaddrinfo(host, port, &hints, &res) != 0) {
        snprintf(err, sizeof err, "unknown host %s", host);
        return throw_io(env, err);
    }
    int fd = -1;
    for (struct addrinfo *a = res; a != NULL && fd < 0; a = a->ai_next) {
        fd = socket(a->ai_family, a->ai_socktype, a->ai_protocol);
        if (fd < 0) {
            continue;
        }
        struct timeval tv = {30, 0};
        setsockopt(fd, SOL_SOCKET, SO_SNDTIMEO, &tv, sizeof tv);
        setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof tv);
        if (connect(fd, a->ai_addr, a->ai_addrlen) != 0) {
            close(fd);
            fd = -1;
        }
    }
    freeaddrinfo(res);
    if (fd < 0) {
        snprintf(err, sizeof err, "cannot connect to %s", target);
        return throw_io(env, err);
    }

    buf_t req = {0};
    char head[6000];
    snprintf(head, sizeof head,
             "POST %s HTTP/1.0\r\nHost: %s\r\nContent-Type: %s\r\nContent-Length: %zu\r\nConnection: close\r\n",
             path, target, type, body->len);
    buf_str(&req, head);
    if (redirected) {
        snprintf(head, sizeof head, "X-Original-Host: %s\r\n", authority);
        buf_str(&req, head);
    }
    buf_str(&req, "\r\n");
    buf_add(&req, body->data, body->len);

    int ok = 1;
    for (size_t sent = 0; sent < req.len && ok;) {
        ssize_t n = send(fd, req.data + sent, req.len - sent, MSG_NOSIGNAL);
        ok = n > 0;
        sent += n > 0 ? n : 0;
    }
    free(req.data);
    buf_t resp = {0};
    char chunk[8192];
    ssize_t n = 0;
    while (ok && (n = recv(fd, chunk, sizeof chunk, 0)) > 0) {
        buf_add(&resp, chunk, n);
    }
    close(fd);
    char *end = resp.data ? strstr(resp.data, "\r\n\r\n") : NULL;
    if (!ok || n < 0 || end == NULL) {
        free(resp.data);
        snprintf(err, sizeof err, "no answer from %s", target);
        return throw_io(env, err);
    }
    int code = 0;
    sscanf(resp.data, "HTTP/%*s %d", &code);
    if (code < 200 || code > 299) {
        free(resp.data);
        snprintf(err, sizeof err, "HTTP %d from %s", code, target);
        return throw_io(env, err);
    }

    size_t start = end + 4 - resp.data;
    jbyteArray arr = (*env)->NewByteArray(env, resp.len - start);
    (*env)->SetByteArrayRegion(env, arr, 0, resp.len - start, (jbyte *) resp.data + start);
    free(resp.data);
    jclass cls = (*env)->FindClass(env, "java/lang/String");
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "([BLjava/lang/String;)V");
    return (*env)->NewObject(env, cls, ctor, arr, (*env)->NewStringUTF(env, "UTF-8"));
}

JNIEXPORT jstring JNICALL Java_com_games_gp_sdks_Support_post2(JNIEnv *env, jobject self, jstring url, jobject json) {
    buf_t body = {0};
    add_json(env, &body, json);
    jobject r = post(env, url, &body, "application/json; charset=utf-8");
    free(body.data);
    return r;
}

JNIEXPORT jstring JNICALL Java_com_games_gp_sdks_Support_post3(JNIEnv *env, jobject self, jstring url, jstring file, jobject json) {
    if (file == NULL) {
        return throw_io(env, "no file");
    }
    const char *cpath = (*env)->GetStringUTFChars(env, file, NULL);
    char path[4096], err[4200];
    snprintf(path, sizeof path, "%s", cpath);
    (*env)->ReleaseStringUTFChars(env, file, cpath);
    FILE *f = fopen(path, "rb");
    if (f == NULL) {
        snprintf(err, sizeof err, "cannot read %s", path);
        return throw_io(env, err);
    }
    const char *boundary = "----support-hw-form-boundary";
    const char *name = strrchr(path, '/') ? strrchr(path, '/') + 1 : path;
    char head[5000];
    buf_t body = {0};
    snprintf(head, sizeof head, "--%s\r\nContent-Disposition: form-data; name=\"json\"\r\n"
             "Content-Type: application/json; charset=utf-8\r\n\r\n", boundary);
    buf_str(&body, head);
    add_json(env, &body, json);
    snprintf(head, sizeof head, "\r\n--%s\r\nContent-Disposition: form-data; name=\"file\"; filename=\"%s\"\r\n"
             "Content-Type: application/octet-stream\r\n\r\n", boundary, name);
    buf_str(&body, head);
    char chunk[8192];
    size_t n;
    while ((n = fread(chunk, 1, sizeof chunk, f)) > 0) {
        buf_add(&body, chunk, n);
    }
    fclose(f);
    snprintf(head, sizeof head, "\r\n--%s--\r\n", boundary);
    buf_str(&body, head);
    snprintf(head, sizeof head, "multipart/form-data; boundary=%s", boundary);
    jobject r = post(env, url, &body, head);
    free(body.data);
    return r;
}

static void print(JNIEnv *env, FILE *out, const char *level, jstring tag, jstring val) {
    const char *t = tag ? (*env)->GetStringUTFChars(env, tag, NULL) : NULL;
    const char *v = val ? (*env)->GetStringUTFChars(env, val, NULL) : NULL;
    fprintf(out, "%s/%s: %s\n", level, t ? t : "null", v ? v : "null");
    fflush(out);
    if (t) (*env)->ReleaseStringUTFChars(env, tag, t);
    if (v) (*env)->ReleaseStringUTFChars(env, val, v);
}

JNIEXPORT void JNICALL Java_com_games_gp_sdks_Support_printI(JNIEnv *env, jclass cls, jstring tag, jstring val) {
    print(env, stdout, "I", tag, val);
}

JNIEXPORT void JNICALL Java_com_games_gp_sdks_Support_printE(JNIEnv *env, jclass cls, jstring tag, jstring val) {
    print(env, stderr, "E", tag, val);
}
