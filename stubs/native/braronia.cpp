// Stands in for libbraronia.so, the photo engine behind com.braronia.photo.editor.Anylighter, with plain OpenCV operations.
#include <jni.h>
#include <opencv2/core.hpp>
#include <opencv2/imgcodecs.hpp>
#include <opencv2/imgproc.hpp>
#include <opencv2/photo.hpp>
#include <algorithm>
#include <cmath>
#include <string>
#include <vector>

using namespace cv;

// Images are RGBA 8UC4, the layout org.opencv.android.Utils gives and takes.
// A sub step: its image, the image its effects start from and the hair mask.
struct Step {
    Mat img, base, hairMask;
};
struct Engine {
    std::string resPath;
    Mat cur;   // the committed image (main history at mainIdx)
    Mat base;  // what slider effects start from
    Mat work;  // the latest result, which commits store
    std::vector<Mat> mainHist, bk, gallery;
    std::vector<Step> subHist;
    int mainIdx = -1, subIdx = -1, selFace = 0;
    std::vector<Rect> faces;  // left to right
    std::vector<std::vector<Point2f>> lms;
    Rect face;  // the selected face and its landmarks
    std::vector<Point2f> lm;
    Mat removeMask, hairMask, personMask;
    bool havePrev = false;
    Point2f prev;
};

// ---- palettes (RGB triples; "pairs" pages hold two triples per entry)
static const int MAKEUP[] = {200, 30, 60, 150, 20, 40, 230, 90, 120, 180, 60, 30, 120, 60, 160, 40, 90, 200,
                             30, 140, 90, 20, 20, 20, 110, 70, 40, 240, 180, 60, 255, 255, 255, 90, 40, 20};
static const int SKIN[] = {255, 224, 196, 241, 194, 160, 224, 172, 105, 198, 134, 66,
                           141, 85, 36, 92, 58, 28, 255, 205, 178, 234, 192, 134};
static const int HIGHLIGHT[] = {255, 240, 220, 255, 230, 200, 250, 220, 235, 240, 240, 255, 255, 250, 210};
static const int SHADOW[] = {120, 80, 60, 100, 70, 50, 140, 100, 80, 90, 60, 50, 110, 90, 80};
static const int GLITTER[] = {255, 215, 0, 192, 192, 192, 255, 105, 180, 0, 191, 255,
                              50, 205, 50, 148, 0, 211, 255, 69, 0, 255, 255, 255};
static const int GLITTER2[] = {255, 215, 0, 255, 105, 180, 192, 192, 192, 0, 191, 255, 148, 0, 211, 50, 205, 50,
                               255, 69, 0, 255, 215, 0, 255, 255, 255, 0, 191, 255};
static const int HAIR[] = {20, 15, 10, 90, 50, 20, 150, 90, 40, 220, 180, 100,
                           160, 40, 30, 120, 30, 90, 40, 60, 150, 200, 200, 200};
static const int HAIR2[] = {20, 15, 10, 150, 90, 40, 90, 50, 20, 220, 180, 100,
                            160, 40, 30, 240, 150, 60, 40, 60, 150, 180, 120, 200};
#define COUNT(p) (int)(sizeof(p) / sizeof(int) / 3)

static Scalar col(const int* p, int n, int i) {
    i = ((i % n) + n) % n;
    return Scalar(p[3 * i], p[3 * i + 1], p[3 * i + 2], 255);
}

static jintArray ints(JNIEnv* env, const int* p, int n) {
    jintArray a = env->NewIntArray(n);
    env->SetIntArrayRegion(a, 0, n, p);
    return a;
}

// ---- engine state lives in Anylighter.nativeAnylighterContext
static Engine& E(JNIEnv* env, jobject thiz) {
    jfieldID f = env->GetFieldID(env->GetObjectClass(thiz), "nativeAnylighterContext", "J");
    auto* e = reinterpret_cast<Engine*>(env->GetLongField(thiz, f));
    if (!e) {
        e = new Engine();
        env->SetLongField(thiz, f, reinterpret_cast<jlong>(e));
    }
    return *e;
}

static Mat& M(jlong addr) { return *reinterpret_cast<Mat*>(addr); }
static void out(jlong addr, const Mat& m) { m.copyTo(M(addr)); }
static void done(Engine& e, jlong addr, const Mat& r) {
    e.work = r;
    out(addr, r);
}

static Mat readImage(const std::string& path) {
    Mat m = imread(path, IMREAD_COLOR);
    if (!m.empty()) cvtColor(m, m, COLOR_BGR2RGBA);
    return m;
}

// ---- the faces: each large enough skin-toned region, with 68 points of a fixed template scaled into its box
static Point2f templatePoint(int i) {
    const float PI = (float)CV_PI;
    auto ring = [&](float cx, float cy, float rx, float ry, float a) {
        return Point2f(cx + rx * std::cos(a), cy - ry * std::sin(a));
    };
    if (i < 17) return ring(0.5f, 0.3f, 0.5f, -0.7f, PI - PI * i / 16);                 // jaw
    if (i < 27) {                                                                      // brows
        int k = (i - 17) % 5;
        return Point2f((i < 22 ? 0.12f : 0.60f) + 0.07f * k, 0.28f - 0.04f * std::sin(PI * k / 4));
    }
    if (i < 31) return Point2f(0.5f, 0.35f + 0.07f * (i - 27));                          // nose bridge
    if (i < 36) return Point2f(0.42f + 0.04f * (i - 31), 0.62f - 0.02f * std::sin(PI * (i - 31) / 4));
    if (i < 48) return ring(i < 42 ? 0.3f : 0.7f, 0.38f, 0.08f, 0.035f, PI - PI / 3 * ((i - 36) % 6));  // eyes
    if (i < 60) return ring(0.5f, 0.78f, 0.17f, 0.07f, PI - PI / 6 * (i - 48));          // outer lips
    return ring(0.5f, 0.78f, 0.11f, 0.03f, PI - PI / 4 * (i - 60));                      // inner lips
}

static void selectFace(Engine& e, int i) {
    bool found = i >= 0 && i < (int)e.faces.size();
    e.selFace = i;
    e.face = found ? e.faces[i] : Rect();
    e.lm = found ? e.lms[i] : std::vector<Point2f>();
}

static void findFaces(Engine& e) {
    Mat skin, labels, stats, centres;
    cvtColor(e.cur, skin, COLOR_RGB2YCrCb);
    inRange(skin, Scalar(0, 133, 77), Scalar(255, 173, 127), skin);
    morphologyEx(skin, skin, MORPH_OPEN, getStructuringElement(MORPH_ELLIPSE, Size(5, 5)));
    int n = connectedComponentsWithStats(skin, labels, stats, centres);
    e.faces.clear();
    e.lms.clear();
    for (int i = 1; i < n; i++) {
        const int* s = stats.ptr<int>(i);
        if (s[CC_STAT_AREA] >= (int)e.cur.total() / 50) e.faces.push_back(Rect(s[0], s[1], s[2], s[3]));
    }
    std::sort(e.faces.begin(), e.faces.end(), [](const Rect& a, const Rect& b) { return a.x < b.x; });
    for (const Rect& f : e.faces) {
        e.lms.emplace_back();
        for (int i = 0; i < 68; i++) {
            Point2f t = templatePoint(i);
            e.lms.back().push_back(Point2f(f.x + t.x * f.width, f.y + t.y * f.height));
        }
    }
    selectFace(e, 0);
}

// Sets the committed image; the faces are found again when asked or when the size changes.
static void setCur(Engine& e, const Mat& m, bool find = false) {
    bool sized = m.size() == e.cur.size();
    e.cur = e.base = e.work = m;
    if (find || !sized) findFaces(e);
    e.removeMask.release();
    e.hairMask.release();
    e.personMask.release();
}

// ---- regions
static Rect lmBox(const Engine& e, int from, int to, float pad) {
    Rect r = boundingRect(std::vector<Point2f>(e.lm.begin() + from, e.lm.begin() + to + 1));
    int p = (int)(pad * std::max(r.width, r.height));
    return Rect(r.x - p, r.y - p, r.width + 2 * p, r.height + 2 * p);
}
static std::vector<Point> pts(const Engine& e, int from, int to, Point2f shift = Point2f()) {
    std::vector<Point> v;
    for (int i = from; i <= to; i++) v.push_back(Point(e.lm[i] + shift));
    return v;
}
static Mat mask(const Engine& e) { return Mat::zeros(e.cur.size(), CV_8U); }
static Mat rectMask(const Engine& e, Rect r) {
    Mat m = mask(e);
    m(r & Rect(0, 0, m.cols, m.rows)).setTo(255);
    return m;
}
static Mat faceMask(const Engine& e) {
    Mat m = mask(e);
    ellipse(m, (e.face.tl() + e.face.br()) / 2, e.face.size() / 2 - Size(1, 1), 0, 0, 360, Scalar(255), FILLED);
    return m;
}
// 255 up to r0 from c, falling to 0 at r1
static Mat radial(const Engine& e, Point2f c, float r0, float r1) {
    Mat m = mask(e);
    Rect box = Rect((int)(c.x - r1) - 1, (int)(c.y - r1) - 1, (int)(2 * r1) + 3, (int)(2 * r1) + 3) & Rect(0, 0, m.cols, m.rows);
    for (int y = box.y; y < box.y + box.height; y++)
        for (int x = box.x; x < box.x + box.width; x++) {
            float d = (float)norm(Point2f((float)x, (float)y) - c);
            m.at<uchar>(y, x) = saturate_cast<uchar>(d <= r0 ? 255 : d >= r1 ? 0 : 255 * (r1 - d) / (r1 - r0));
        }
    return m;
}
static Mat circleMask(const Engine& e, Point2f c, float r) { return radial(e, c, r * 0.6f, r); }
static Mat hardCircle(const Engine& e, Point2f c, float r) {
    Mat m = mask(e);
    circle(m, Point(c), std::max(1, (int)r), Scalar(255), FILLED);
    return m;
}
static float brush(const Engine& e, float sizeStrength) {
    return std::min(e.cur.cols, e.cur.rows) / 10.0f * (sizeStrength * 0.8f + 0.2f);
}
static Mat hairRegion(const Engine& e) {
    Mat m = mask(e);
    Point c(e.face.x + e.face.width / 2, e.face.y + e.face.height / 20);
    ellipse(m, c, Size(e.face.width * 6 / 10, e.face.height * 35 / 100), 0, 0, 360, Scalar(255), FILLED);
    return m & ~faceMask(e);
}
static Mat personRegion(const Engine& e) {
    if (e.face.empty()) return mask(e);  // no one found: the user paints the person
    Mat m = faceMask(e);
    Point c(e.face.x + e.face.width / 2, e.face.y + e.face.height * 4 / 5);
    rectangle(m, Rect(c.x - e.face.width, c.y, 2 * e.face.width, m.rows), Scalar(255), FILLED);
    return m;
}

// ---- pixel operations
static Mat solid(const Mat& like, Scalar c) { return Mat(like.size(), CV_8UC4, c); }

// dst = dst + (src - dst) * mask * a, only where mask is set
static void mix(Mat& dst, const Mat& src, const Mat& mask, double a) {
    Rect roi = boundingRect(mask);
    if (roi.empty()) return;
    Mat d = dst(roi), m, m4, df, sf;
    mask(roi).convertTo(m, CV_32F, std::min(std::max(a, 0.0), 1.0) / 255.0);
    merge(std::vector<Mat>{m, m, m, m}, m4);
    d.convertTo(df, CV_32F);
    src(roi).convertTo(sf, CV_32F);
    Mat r = df + (sf - df).mul(m4);
    r.convertTo(d, d.type());
}

enum Kind { BRIGHT, CONTRAST, SAT, WARM, BLUR, SHARP, GRAY, MATTE, DARK };
static Mat op(const Mat& img, int kind, float a) {
    Mat r, g;
    float s = std::fabs(a);
    if (kind == SAT || kind == GRAY) {
        cvtColor(img, g, COLOR_RGBA2GRAY);
        cvtColor(g, g, COLOR_GRAY2RGBA);
    }
    switch (kind) {
    case BRIGHT: img.convertTo(r, -1, 1, 90 * a); break;
    case DARK: img.convertTo(r, -1, 1, -90 * a); break;
    case CONTRAST: img.convertTo(r, -1, 1 + a, -128 * a); break;
    case SAT: addWeighted(img, 1 + a, g, -a, 0, r); break;
    case GRAY: addWeighted(img, 1 - s, g, s, 0, r); break;
    case WARM: add(img, Scalar(70 * a, 0, -70 * a, 0), r); break;
    case BLUR: {
        int k = 2 * (int)(s * std::min(img.cols, img.rows) / 40 + 1) + 1;
        GaussianBlur(img, r, Size(k, k), 0);
        break;
    }
    case SHARP: GaussianBlur(img, g, Size(0, 0), 3); addWeighted(img, 1 + 2 * s, g, -2 * s, 0, r); break;
    case MATTE: addWeighted(img, 1 - 0.5 * s, solid(img, Scalar::all(128)), 0.5 * s, 0, r); break;
    }
    int alpha[] = {3, 3};
    mixChannels(&img, 1, &r, 1, alpha, 1);
    return r;
}

// liquify: every pixel of roi takes the pixel at f(p)
template <class F> static void warp(Mat& img, Rect roi, F f) {
    roi &= Rect(0, 0, img.cols, img.rows);
    if (roi.empty()) return;
    Mat mx(roi.size(), CV_32F), my(roi.size(), CV_32F), src = img.clone(), dst = img(roi);
    for (int y = 0; y < roi.height; y++)
        for (int x = 0; x < roi.width; x++) {
            Point2f s = f(Point2f((float)(x + roi.x), (float)(y + roi.y)));
            mx.at<float>(y, x) = s.x;
            my.at<float>(y, x) = s.y;
        }
    remap(src, dst, mx, my, INTER_LINEAR, BORDER_REPLICATE);
}
// weight 1 at c falling to 0 at the ellipse (rx, ry)
static float fall(Point2f p, Point2f c, float rx, float ry) {
    float u = (p.x - c.x) / rx, v = (p.y - c.y) / ry, d = u * u + v * v;
    return d < 1 ? (1 - d) * (1 - d) : 0;
}
// scales the ellipse around c by (sx, sy), shifted by t at its centre
static void bulge(Mat& img, Point2f c, float rx, float ry, float sx, float sy, Point2f t = Point2f()) {
    Rect roi((int)(c.x - rx), (int)(c.y - ry), (int)(2 * rx) + 2, (int)(2 * ry) + 2);
    warp(img, roi, [&](Point2f p) {
        float w = fall(p, c, rx, ry);
        return Point2f(c.x - w * t.x + (p.x - c.x) / (1 + w * (sx - 1)), c.y - w * t.y + (p.y - c.y) / (1 + w * (sy - 1)));
    });
}

static Mat filter(const Mat& img, int index, float s) {
    if (index == 0) return img.clone();  // Original
    float g[3], sat = 1 - (index % 4) * 0.3f, w[3] = {0.299f, 0.587f, 0.114f};
    for (int c = 0; c < 3; c++) g[c] = 1 + 0.25f * std::cos(index * 1.3f + c * 2.1f);
    Mat m = Mat::eye(4, 4, CV_32F);
    for (int i = 0; i < 3; i++)
        for (int j = 0; j < 3; j++) {
            float f = g[i] * (sat * (i == j) + (1 - sat) * w[j]);
            m.at<float>(i, j) += s * (f - (i == j));
        }
    Mat r;
    transform(img, r, m);
    return r;
}

static Mat overlay(const Mat& img, const Mat& m, Scalar c) {
    Mat r = img.clone();
    mix(r, solid(r, c), m, 0.5);
    return r;
}
static void paintMask(Mat& m, Point2f c, bool paint, int radius) {
    circle(m, Point(c), std::max(1, radius), Scalar(paint ? 255 : 0), FILLED);
}

static Mat eyePatch(const Engine& e, int first, int index, int kind) {
    Mat m = mask(e);
    float w = (float)norm(e.lm[first] - e.lm[first + 3]);
    int t = std::max(1, (int)(w * 0.06f * (1 + index % 3)));
    if (kind == 0) polylines(m, pts(e, first, first + 5), true, Scalar(255), t);                        // liner
    else if (kind == 1) polylines(m, pts(e, first, first + 3, Point2f(0, -t / 2.0f)), false, Scalar(255), t);  // lash
    else {                                                                                            // shadow
        Point2f c = (e.lm[first] + e.lm[first + 3]) / 2;
        ellipse(m, Point(c.x, c.y - w * (0.3f + 0.1f * (index % 3))), Size((int)(w * 0.6f), (int)(w * 0.3f)), 0, 180, 360, Scalar(255), FILLED);
    }
    return m;
}
static Mat eyesPatch(const Engine& e, int index, int kind) { return eyePatch(e, 36, index, kind) | eyePatch(e, 42, index, kind); }

static Mat browPatch(const Engine& e, int index, float shape) {
    Mat m = mask(e);
    float h = (float)norm(e.lm[17] - e.lm[21]) * 0.12f;
    Point2f t(0, (shape - 0.5f) * 2 * h);
    for (int f : {17, 22}) polylines(m, pts(e, f, f + 4, t), false, Scalar(255), std::max(1, (int)(h * (1 + 0.5f * (index % 3)))));
    return m;
}

static Mat lipsPatch(const Engine& e) {
    Mat m = mask(e);
    fillPoly(m, std::vector<std::vector<Point>>{pts(e, 48, 59)}, Scalar(255));
    fillPoly(m, std::vector<std::vector<Point>>{pts(e, 60, 67)}, Scalar(0));
    return m;
}

static Point2f centre(const Engine& e, int from, int to) {
    Point2f c;
    for (int i = from; i <= to; i++) c += e.lm[i];
    return c / (float)(to - from + 1);
}

// group effects: kind and region per index (1..18 face features, 19.. adjust)
static const int GROUP_KIND[] = {BRIGHT, BRIGHT, CONTRAST, WARM, BRIGHT, BRIGHT, BLUR, BRIGHT, BRIGHT, BLUR,
                                 DARK, BRIGHT, DARK, DARK, CONTRAST, CONTRAST, DARK, BRIGHT, SAT, BRIGHT,
                                 CONTRAST, SAT, WARM, SHARP, BLUR, GRAY, MATTE, DARK, CONTRAST, WARM};
static Mat groupRegion(const Engine& e, int index) {
    if (index == 6 || index == 7) return rectMask(e, lmBox(e, 36, 47, 0.15f));
    if (index == 8) return rectMask(e, Rect(e.face.x, e.face.y, e.face.width, lmBox(e, 17, 26, 0).y - e.face.y));
    if (index >= 12 && index <= 17) return rectMask(e, lmBox(e, 17, 26, 0.1f));
    if (index >= 18) return Mat(e.cur.size(), CV_8U, Scalar(255));
    return faceMask(e);
}

static Mat background(const Engine& e, int index, bool isGallery, float ox, float oy, bool blurring, float scale, float blur) {
    const std::vector<Mat>& list = isGallery ? e.gallery : e.bk;
    int i = isGallery ? index : index - 1;
    Mat src = i >= 0 && i < (int)list.size() ? list[i] : e.base, r;
    double s = std::max(scale, 0.1f) * std::max((double)e.cur.cols / src.cols, (double)e.cur.rows / src.rows);
    Mat t = (Mat_<double>(2, 3) << s, 0, (e.cur.cols - src.cols * s) / 2 + ox, 0, s, (e.cur.rows - src.rows * s) / 2 + oy);
    warpAffine(src, r, t, e.cur.size(), INTER_LINEAR, BORDER_REFLECT);
    return blurring && blur > 0 ? op(r, BLUR, blur) : r;
}

static Mat& ensure(Mat& m, const Engine& e, Mat (*make)(const Engine&)) {
    if (m.size() != e.cur.size()) m = make(e);
    return m;
}

// stroke position: the shift since the last call of the stroke
static Point2f stroke(Engine& e, float x, float y) {
    Point2f p(x, y), d = e.havePrev ? p - e.prev : Point2f();
    e.prev = p;
    e.havePrev = true;
    return d;
}

#define FN(ret, name, ...) extern "C" JNIEXPORT ret JNICALL Java_com_braronia_photo_editor_Anylighter_##name(JNIEnv* env, jobject thiz, ##__VA_ARGS__)
#define BEGIN(name) FN(void, name) { Engine& e = E(env, thiz); e.base = e.work; }
#define NOOP(name) FN(void, name) { E(env, thiz); }

// ---- life cycle and face
FN(void, nativeInit, jstring path) {
    const char* p = env->GetStringUTFChars(path, nullptr);
    E(env, thiz).resPath = p;
    env->ReleaseStringUTFChars(path, p);
}
FN(void, nativeBackgroundInit) {
    Engine& e = E(env, thiz);
    e.bk.clear();
    for (int i = 1; i <= 10; i++) {
        Mat m = readImage(e.resPath + "/BakgroundChange/bkchange_bg" + std::to_string(i) + ".png");
        if (!m.empty()) e.bk.push_back(m);
    }
}
FN(jint, nativeDetect, jstring path, jlong addr) {
    Engine& e = E(env, thiz);
    const char* p = env->GetStringUTFChars(path, nullptr);
    Mat m = readImage(p);
    env->ReleaseStringUTFChars(path, p);
    if (m.empty()) return 0;
    setCur(e, m, true);
    e.mainHist = {m};
    e.mainIdx = 0;
    e.subHist.clear();
    e.subIdx = -1;
    out(addr, m);
    return (jint)e.faces.size();
}
FN(void, nativeRelease) {
    jfieldID f = env->GetFieldID(env->GetObjectClass(thiz), "nativeAnylighterContext", "J");
    delete reinterpret_cast<Engine*>(env->GetLongField(thiz, f));
    env->SetLongField(thiz, f, 0);
}
FN(void, nativeSelectFace, jint index) { selectFace(E(env, thiz), index); }
FN(jintArray, nativeGetAllFaceRects) {
    std::vector<int> v;
    for (const Rect& r : E(env, thiz).faces) v.insert(v.end(), {r.x, r.y, r.width, r.height});
    return ints(env, v.data(), (int)v.size());
}
FN(jintArray, nativeGetSelFaceRect) {
    Rect r = E(env, thiz).face;
    int v[] = {r.x, r.y, r.width, r.height};
    return ints(env, v, 4);
}
FN(jfloatArray, nativeGetFaceLandmarks) {
    Engine& e = E(env, thiz);
    jfloatArray a = env->NewFloatArray(2 * (jsize)e.lm.size());
    env->SetFloatArrayRegion(a, 0, 2 * (jsize)e.lm.size(), reinterpret_cast<const float*>(e.lm.data()));
    return a;
}
FN(void, nativeUpdateFaceLandmarks, jfloatArray landmarks) {
    Engine& e = E(env, thiz);
    env->GetFloatArrayRegion(landmarks, 0, 2 * (jsize)e.lm.size(), reinterpret_cast<float*>(e.lm.data()));
    if (!e.lm.empty()) e.lms[e.selFace] = e.lm;
}
FN(jintArray, nativeCalcPupils) {
    Engine& e = E(env, thiz);
    std::vector<int> v;
    for (int f : {36, 42}) {
        Point2f c = centre(e, f, f + 5);
        v.insert(v.end(), {(int)c.x, (int)c.y, std::max(1, (int)(norm(e.lm[f] - e.lm[f + 3]) * 0.25))});
    }
    return ints(env, v.data(), 6);
}
FN(jintArray, nativeGetMostUsedTwoColors) {
    Engine& e = E(env, thiz);
    Mat s;
    resize(e.cur, s, Size(64, 64), 0, 0, INTER_AREA);
    std::vector<Vec4d> sum(64);
    std::vector<int> n(64);
    for (auto it = s.begin<Vec4b>(); it != s.end<Vec4b>(); ++it) {
        int b = ((*it)[0] >> 6) * 16 + ((*it)[1] >> 6) * 4 + ((*it)[2] >> 6);
        sum[b] += Vec4d((*it)[0], (*it)[1], (*it)[2], 0);
        n[b]++;
    }
    int a = (int)(std::max_element(n.begin(), n.end()) - n.begin()), b = a;
    for (int i = 0; i < 64; i++)
        if (i != a && n[i] > 0 && (b == a || n[i] > n[b])) b = i;
    int v[6];
    for (int c = 0; c < 3; c++) {
        v[c] = (int)(sum[a][c] / n[a]);
        v[3 + c] = (int)(sum[b][c] / n[b]);
    }
    return ints(env, v, 6);
}

// ---- palettes
FN(jintArray, nativeGetAllSkinColors) { return ints(env, SKIN, sizeof(SKIN) / sizeof(int)); }
FN(jintArray, nativeGetAllContourColors, jint mode) {
    return mode == 0 ? ints(env, HIGHLIGHT, sizeof(HIGHLIGHT) / sizeof(int)) : ints(env, SHADOW, sizeof(SHADOW) / sizeof(int));
}
FN(jintArray, nativeGetAllGlitterColors, jint index) {
    return index == 0 ? ints(env, GLITTER, sizeof(GLITTER) / sizeof(int)) : ints(env, GLITTER2, sizeof(GLITTER2) / sizeof(int));
}
FN(jintArray, nativeGetAllHairColors, jint index) {
    return index == 0 ? ints(env, HAIR, sizeof(HAIR) / sizeof(int)) : ints(env, HAIR2, sizeof(HAIR2) / sizeof(int));
}

// ---- histories
FN(void, nativeClearMainHistory) {
    Engine& e = E(env, thiz);
    e.mainHist.clear();
    e.mainIdx = -1;
}
FN(void, nativeCommitMainChange) {
    Engine& e = E(env, thiz);
    e.mainHist.resize(e.mainIdx + 1);
    e.mainHist.push_back(e.work);
    e.mainIdx = (int)e.mainHist.size() - 1;
    e.cur = e.base = e.work;
    e.subHist.clear();
    e.subIdx = -1;
}
FN(jint, nativeGetMainHistoryCount) { return (jint)E(env, thiz).mainHist.size(); }
FN(void, nativeGetMainHistory, jint index, jlong addr) {
    Engine& e = E(env, thiz);
    e.mainIdx = index;
    setCur(e, e.mainHist.at(index));
    out(addr, e.cur);
}
FN(void, nativeClearSubHistory) {
    Engine& e = E(env, thiz);
    e.subHist.clear();
    e.subIdx = -1;
}
// a change started on an undone main step drops the steps after it
FN(void, nativePrepareSubHistory) {
    Engine& e = E(env, thiz);
    e.mainHist.resize(e.mainIdx + 1);
    e.base = e.work;
    e.subHist = {{e.work, e.base, e.hairMask.clone()}};
    e.subIdx = 0;
}
FN(void, nativeCommitSubChange) {
    Engine& e = E(env, thiz);
    e.subHist.resize(e.subIdx + 1);
    e.subHist.push_back({e.work, e.base, e.hairMask.clone()});
    e.subIdx = (int)e.subHist.size() - 1;
}
FN(jint, nativeGetSubHistoryCount) { return (jint)E(env, thiz).subHist.size(); }
FN(void, nativeGetSubHistory, jint index, jlong addr) {
    Engine& e = E(env, thiz);
    const Step& s = e.subHist.at(index);
    e.subIdx = index;
    e.base = s.base;
    e.hairMask = s.hairMask.clone();
    done(e, addr, s.img);
}
FN(void, nativeDiscardMainChange, jlong addr) {
    Engine& e = E(env, thiz);
    e.mainHist.resize(e.mainIdx + 1);
    e.base = e.work = e.cur;
    e.subHist.clear();
    e.subIdx = -1;
    out(addr, e.cur);
}
FN(jint, nativeCommitWithInit, jlong addr) {
    Engine& e = E(env, thiz);
    Mat m = M(addr).clone();
    setCur(e, m, true);
    e.mainHist.resize(e.mainIdx + 1);
    e.mainHist.push_back(m);
    e.mainIdx = (int)e.mainHist.size() - 1;
    e.subHist.clear();
    e.subIdx = -1;
    return (jint)e.faces.size();
}
FN(void, nativeGetMainOriginal, jlong addr) {
    Engine& e = E(env, thiz);
    out(addr, e.mainHist.empty() ? e.cur : e.mainHist[0]);
}
FN(void, nativeGetEngineCurrentMat, jlong addr) { out(addr, E(env, thiz).cur); }

// ---- prepare / end (slider effects start from the image the feature opens on)
BEGIN(nativePrepareAutoEffect)
BEGIN(nativePrepareGeneralEffect)
BEGIN(nativeApplyGeneralEffect)
BEGIN(nativePrepareFaceSkin)
BEGIN(nativePrepareForehead)
BEGIN(nativePrepareContourMakeup)
BEGIN(nativePrepareBlemishEffect)
BEGIN(nativeApplyBlemishEffect)
BEGIN(nativePrepareGlitterEffect)
BEGIN(nativePrepareReshapeEffect)
BEGIN(nativePrepareFilters)
BEGIN(nativePrepareIncreaseHeightEffect)
BEGIN(nativeUpdateIncreaseHeightResult)
FN(void, nativePrepareEyebrowStyle, jint index) { E(env, thiz); }  // each style starts from the sub step's base
FN(void, nativePrepareHairColorEffect) {
    Engine& e = E(env, thiz);
    e.base = e.work;
    e.hairMask = hairRegion(e);
}
FN(void, nativePrepareBackgroundChangeEffect) {
    Engine& e = E(env, thiz);
    e.base = e.work;
    e.personMask = personRegion(e);
}
FN(jfloat, nativePrepareFaceRelight) {
    Engine& e = E(env, thiz);
    e.base = e.work;
    return 1.0f;  // the engine works at full size
}
FN(jfloat, nativePrepareBlurEffect, jlong addr) {
    Engine& e = E(env, thiz);
    e.base = e.work;
    out(addr, e.work);
    return 1.0f;
}
FN(void, nativeStartReshapeEffect, jfloat x, jfloat y) { E(env, thiz).havePrev = false; }
FN(void, nativeStartGlitterEffect, jfloat x, jfloat y) { E(env, thiz).havePrev = false; }
FN(void, nativeStartPaintSkinColorEffect, jfloat x, jfloat y) { E(env, thiz).havePrev = false; }
FN(void, nativeResetGlitterEffect) { E(env, thiz).havePrev = false; }
FN(void, nativeResetPaintSkinColorEffect) { E(env, thiz).havePrev = false; }
FN(void, nativeResetObjectRemoveEffect) { Engine& e = E(env, thiz); e.removeMask = mask(e); }
FN(jboolean, nativeIsEmptyObjectRemoveArea) {
    Engine& e = E(env, thiz);
    return e.removeMask.empty() || countNonZero(e.removeMask) == 0;
}
FN(void, nativeEndHairColorEffect, jboolean update) { E(env, thiz).hairMask.release(); }
FN(void, nativeEndBackgroundChangeEffect, jboolean update) { E(env, thiz).personMask.release(); }
FN(void, nativeEndObjectRemoveEffect) { E(env, thiz).removeMask.release(); }
FN(void, nativeEndGeneralEffect, jboolean apply) { E(env, thiz); }
NOOP(nativeEndAutoEffect)
NOOP(nativeEndFaceSkin)
NOOP(nativeEndForehead)
NOOP(nativeEndContourMakeup)
NOOP(nativeEndBlemishEffect)
NOOP(nativeEndGlitterEffect)
NOOP(nativeEndReshapeEffect)
NOOP(nativeEndFilterEffect)
NOOP(nativeEndIncreaseHeightEffect)
NOOP(nativeEndFaceRelight)
NOOP(nativeEndBlurEffect)
NOOP(nativeEndEyeColorEffect)
NOOP(nativeEndPaintSkinColorEffect)

// ---- whole-face and group effects (from base)
FN(void, nativeAutoEffect, jlong addr) {
    Engine& e = E(env, thiz);
    Mat r = e.base.clone();
    mix(r, op(op(e.base, BLUR, 0.4f), BRIGHT, 0.15f), faceMask(e), 1);
    done(e, addr, r);
}
FN(void, nativeApplyEffect, jint index, jlong addr, jfloat strength) {
    Engine& e = E(env, thiz);
    bool linear = index == 1 || index == 6 || index == 7 || index == 9 || index == 12;
    Mat r = e.base.clone();
    mix(r, op(e.base, GROUP_KIND[((index % 30) + 30) % 30], linear ? strength : 2 * strength - 1), groupRegion(e, index), 1);
    done(e, addr, r);
}
FN(void, nativeFilterEffect, jlong addr, jint index, jfloat strength) {
    Engine& e = E(env, thiz);
    done(e, addr, filter(e.base, index, strength));
}
FN(void, nativeGetFilterThumb, jlong addr, jint index) {
    Engine& e = E(env, thiz);
    double s = 160.0 / std::max(e.cur.cols, e.cur.rows);
    Mat t;
    resize(e.cur, t, Size(std::max(1, (int)(e.cur.cols * s)), std::max(1, (int)(e.cur.rows * s))), 0, 0, INTER_AREA);
    out(addr, filter(t, index, 1));
}
FN(void, nativeSkinToneEffect, jlong addr, jint colorIndex, jfloat strength) {
    Engine& e = E(env, thiz);
    Mat r = e.base.clone();
    mix(r, solid(r, col(SKIN, COUNT(SKIN), colorIndex)), faceMask(e), strength * 0.5);
    done(e, addr, r);
}
FN(void, nativeContourMakeupEffect, jlong addr, jint highlightIndex, jint shadowIndex, jfloat strength) {
    Engine& e = E(env, thiz);
    Mat r = e.base.clone(), top = faceMask(e), bottom = top.clone();
    int mid = e.face.y + e.face.height / 2;
    top.rowRange(mid, top.rows).setTo(0);
    bottom.rowRange(0, mid).setTo(0);
    mix(r, solid(r, col(HIGHLIGHT, COUNT(HIGHLIGHT), highlightIndex)), top, strength * 0.5);
    mix(r, solid(r, col(SHADOW, COUNT(SHADOW), shadowIndex)), bottom, strength * 0.5);
    done(e, addr, r);
}
static void relight(JNIEnv* env, jobject thiz, jlong addr, float x, float y, int colorIndex, float strength) {
    Engine& e = E(env, thiz);
    float R = (float)norm(Point2f(e.face.size())) / 2;
    Point2f c = (Point2f(e.face.tl()) + Point2f(e.face.br())) / 2, light = c + Point2f(x, y) * R;
    Mat r = e.base.clone(), m = radial(e, light, 0, 1.5f * R) & faceMask(e);
    mix(r, solid(r, col(HIGHLIGHT, COUNT(HIGHLIGHT), colorIndex)), m, strength * 0.7);
    done(e, addr, r);
}
FN(void, nativeFaceRelightShow, jlong addr, jfloat x, jfloat y, jint colorIndex, jfloat strength) { relight(env, thiz, addr, x, y, colorIndex, strength); }
FN(void, nativeFaceRelightEffect, jlong addr, jfloat x, jfloat y, jint colorIndex, jfloat strength) { relight(env, thiz, addr, x, y, colorIndex, strength); }

// ---- face shape (warps from base)
FN(void, nativeMood, jlong addr, jint mode, jfloat strength) {
    Engine& e = E(env, thiz);
    Mat r = e.base.clone();
    Rect b = lmBox(e, 48, 67, 0.3f);
    Point2f c = centre(e, 48, 67);
    float hw = b.width / 2.0f, lift = (mode == 0 ? 1 : -1) * strength * b.height * 0.25f;
    warp(r, b, [&](Point2f p) {
        float u = (p.x - c.x) / hw;
        return Point2f(p.x, p.y + lift * u * u * fall(p, c, hw, b.height / 2.0f));
    });
    done(e, addr, r);
}
FN(void, nativeNoseScale, jlong addr, jfloat scale, jfloat width, jfloat narrow, jfloat lift) {
    Engine& e = E(env, thiz);
    Mat r = e.base.clone();
    Rect b = lmBox(e, 27, 35, 0.2f);
    float k = 0.6f;
    bulge(r, (Point2f(b.tl()) + Point2f(b.br())) / 2, b.width / 2.0f, b.height / 2.0f, 1 + k * (scale + width - narrow - 0.5f), 1 + k * (scale - 0.5f),
          Point2f(0, (lift - 0.5f) * b.height * 0.2f));
    done(e, addr, r);
}
FN(void, nativeEyeScaleEffect, jlong addr, jfloat width, jfloat height, jfloat distance) {
    Engine& e = E(env, thiz);
    Mat r = e.base.clone();
    for (int f : {36, 42}) {
        float w = (float)norm(e.lm[f] - e.lm[f + 3]), apart = (f == 36 ? -1.0f : 1.0f) * (distance - 0.5f) * w * 0.3f;
        bulge(r, centre(e, f, f + 5), w, w * 0.7f, 1 + 0.6f * (width - 0.5f), 1 + 0.6f * (height - 0.5f), Point2f(apart, 0));
    }
    done(e, addr, r);
}
FN(void, nativeLipScaleEffect, jlong addr, jfloat both, jfloat width, jfloat height) {
    Engine& e = E(env, thiz);
    Mat r = e.base.clone();
    Rect b = lmBox(e, 48, 67, 0.2f);
    bulge(r, centre(e, 48, 67), b.width / 2.0f, b.height / 2.0f, 1 + 0.6f * (both + width - 1), 1 + 0.6f * (both + height - 1));
    done(e, addr, r);
}

// ---- makeup (tints from base)
static void tint(JNIEnv* env, jobject thiz, jlong addr, const Mat& m, Scalar c, float alpha) {
    Engine& e = E(env, thiz);
    Mat r = e.base.clone();
    mix(r, solid(r, c), m, alpha);
    done(e, addr, r);
}
#define MAKEUP_COLOR(i) col(MAKEUP, COUNT(MAKEUP), i)
FN(void, nativeLipsColor, jlong addr, jint colorIndex, jint textureIndex, jfloat strength) {
    tint(env, thiz, addr, lipsPatch(E(env, thiz)), MAKEUP_COLOR(colorIndex), strength * (0.8f - 0.15f * (textureIndex % 3)));
}
FN(void, nativeEyelinerEffect, jlong addr, jint index, jint colorIndex, jfloat strength) {
    tint(env, thiz, addr, eyesPatch(E(env, thiz), index, 0), MAKEUP_COLOR(colorIndex), strength);
}
FN(void, nativeEyelashEffect, jlong addr, jint index, jint colorIndex, jfloat strength) {
    tint(env, thiz, addr, eyesPatch(E(env, thiz), index, 1), MAKEUP_COLOR(colorIndex), strength);
}
FN(void, nativeEyeShadowEffect, jlong addr, jint index, jint colorIndex, jfloat strength) {
    tint(env, thiz, addr, eyesPatch(E(env, thiz), index, 2), MAKEUP_COLOR(colorIndex), strength * 0.6f);
}
FN(void, nativeEyebrowsEffect, jlong addr, jint index, jint colorIndex, jfloat strength, jfloat shape) {
    tint(env, thiz, addr, browPatch(E(env, thiz), index, shape), MAKEUP_COLOR(colorIndex), strength);
}
FN(void, nativeEyebrowStyleEffect, jlong addr, jint index, jfloat strength) {
    tint(env, thiz, addr, browPatch(E(env, thiz), index, 0.5f), Scalar(60, 40, 25, 255), strength);
}
FN(void, nativeEyeColorEffect, jlong addr, jint index, jint colorIndex, jintArray pupils, jfloat strength) {
    Engine& e = E(env, thiz);
    std::vector<int> p(env->GetArrayLength(pupils));
    env->GetIntArrayRegion(pupils, 0, (jsize)p.size(), p.data());
    Mat m = mask(e);
    for (size_t i = 0; i + 2 < p.size(); i += 3) {
        circle(m, Point(p[i], p[i + 1]), std::max(1, p[i + 2]), Scalar(255), FILLED);
        circle(m, Point(p[i], p[i + 1]), p[i + 2] * (index % 3) / 4, Scalar(0), FILLED);
    }
    tint(env, thiz, addr, m, MAKEUP_COLOR(colorIndex), strength * 0.7f);
}
FN(void, nativeHairColorEffect, jlong addr, jint mode, jint colorIndex, jfloat strength) {
    Engine& e = E(env, thiz);
    Mat r = e.base.clone(), layer;
    if (mode == 0) layer = solid(r, col(HAIR, COUNT(HAIR), colorIndex));
    else {
        int i = 2 * (((colorIndex % (COUNT(HAIR2) / 2)) + COUNT(HAIR2) / 2) % (COUNT(HAIR2) / 2));
        Mat c(2, 1, CV_8UC4);
        c.at<Vec4b>(0) = Vec4b(HAIR2[3 * i], HAIR2[3 * i + 1], HAIR2[3 * i + 2], 255);
        c.at<Vec4b>(1) = Vec4b(HAIR2[3 * i + 3], HAIR2[3 * i + 4], HAIR2[3 * i + 5], 255);
        resize(c, layer, r.size(), 0, 0, INTER_LINEAR);
    }
    mix(r, layer, ensure(e.hairMask, e, hairRegion), strength * 0.6);
    done(e, addr, r);
}
FN(void, nativeShowHairMask, jlong addr) {
    Engine& e = E(env, thiz);
    out(addr, overlay(e.work, ensure(e.hairMask, e, hairRegion), Scalar(255, 0, 0, 255)));
}
FN(void, nativeShowHairColorRegion, jlong addr, jfloat x, jfloat y, jboolean isPaint, jint radius) {
    Engine& e = E(env, thiz);
    paintMask(ensure(e.hairMask, e, hairRegion), Point2f(x, y), isPaint, radius);
    out(addr, overlay(e.work, e.hairMask, Scalar(255, 0, 0, 255)));
}

// ---- blemish, blur, body (from base)
FN(void, nativeShowBlemishEffect, jlong addr, jfloat x0, jfloat y0, jfloat x1, jfloat y1, jint radius) {
    Engine& e = E(env, thiz);
    Mat r = e.base.clone(), shifted, t = (Mat_<double>(2, 3) << 1, 0, x1 - x0, 0, 1, y1 - y0);
    warpAffine(e.base, shifted, t, r.size(), INTER_LINEAR | WARP_INVERSE_MAP, BORDER_REPLICATE);
    mix(r, shifted, circleMask(e, Point2f(x0, y0), (float)radius), 1);
    done(e, addr, r);
}
static void blur(JNIEnv* env, jobject thiz, jlong addr, float x, float y, int in, int outR) {
    Engine& e = E(env, thiz);
    Mat r = e.base.clone();
    mix(r, op(e.base, BLUR, 1), ~radial(e, Point2f(x, y), (float)in, (float)std::max(outR, in + 1)), 1);
    done(e, addr, r);
}
FN(void, nativeBlurEffectShow, jlong addr, jfloat x, jfloat y, jint in, jint outR) { blur(env, thiz, addr, x, y, in, outR); }
FN(void, nativeBlurEffect, jlong addr, jfloat x, jfloat y, jint in, jint outR) { blur(env, thiz, addr, x, y, in, outR); }
static void stretch(JNIEnv* env, jobject thiz, jlong addr, float x, float y, float radius, float strength, bool vertical) {
    Engine& e = E(env, thiz);
    Mat r = e.base.clone();
    float f = 1 + (strength - 0.5f) * 0.6f, c = vertical ? y : x;
    Rect band = vertical ? Rect(0, (int)(y - radius), r.cols, (int)(2 * radius)) : Rect((int)(x - radius), 0, (int)(2 * radius), r.rows);
    warp(r, band, [&](Point2f p) {
        return vertical ? Point2f(p.x, c + (p.y - c) / f) : Point2f(c + (p.x - c) / f, p.y);
    });
    done(e, addr, r);
}
FN(void, nativeIncreaseHeightEffect, jlong addr, jfloat x, jfloat y, jfloat radiusY, jfloat strength) { stretch(env, thiz, addr, x, y, radiusY, strength, true); }
FN(void, nativeIncreaseWidthEffect, jlong addr, jfloat x, jfloat y, jfloat radiusX, jfloat strength) { stretch(env, thiz, addr, x, y, radiusX, strength, false); }
FN(void, nativeCancelIncreaseHeightEffect, jlong addr) {
    Engine& e = E(env, thiz);
    e.base = e.cur;
    done(e, addr, e.cur);
}

// ---- background (from base)
FN(void, nativeBkgroundOnSelectGalleryImage, jstring path) {
    Engine& e = E(env, thiz);
    const char* p = env->GetStringUTFChars(path, nullptr);
    Mat m = readImage(p);
    env->ReleaseStringUTFChars(path, p);
    if (!m.empty()) e.gallery.push_back(m);
}
FN(void, nativeGetBkThumb, jint index, jboolean isGallery, jlong addr, jint width, jint height) {
    Engine& e = E(env, thiz);
    const std::vector<Mat>& list = isGallery ? e.gallery : e.bk;
    Mat t;
    if (index >= 0 && index < (int)list.size()) resize(list[index], t, Size(width, height), 0, 0, INTER_AREA);
    out(addr, t);
}
FN(void, nativeBkgroundChangeEffect, jlong addr, jint index, jboolean isGallery, jfloat offsetX, jfloat offsetY,
   jboolean blurring, jfloat scale, jfloat borderStrength, jfloat opacityStrength) {
    Engine& e = E(env, thiz);
    Mat r = e.base.clone(), m = ~ensure(e.personMask, e, personRegion);
    int k = 2 * (int)(borderStrength * 10) + 1;
    if (k > 1) GaussianBlur(m, m, Size(k, k), 0);
    mix(r, background(e, index, isGallery, offsetX, offsetY, blurring, scale, opacityStrength), m, 1);
    done(e, addr, r);
}
FN(void, nativeShowBackgroundMask, jlong addr) {
    Engine& e = E(env, thiz);
    out(addr, overlay(e.work, ensure(e.personMask, e, personRegion), Scalar(0, 255, 0, 255)));
}
FN(void, nativeShowBackgroundRegion, jlong addr, jfloat x, jfloat y, jboolean isPaint, jint radius) {
    Engine& e = E(env, thiz);
    paintMask(ensure(e.personMask, e, personRegion), Point2f(x, y), isPaint, radius);
    out(addr, overlay(e.work, e.personMask, Scalar(0, 255, 0, 255)));
}

// ---- brushes (add up on the latest result; erasing brings back base)
static void brushOp(JNIEnv* env, jobject thiz, jlong addr, float x, float y, bool on, float size, float opacity, int kind) {
    Engine& e = E(env, thiz);
    Mat r = e.work.clone();
    if (on) mix(r, op(e.work, kind, 1), circleMask(e, Point2f(x, y), brush(e, size)), opacity);
    else mix(r, e.base, hardCircle(e, Point2f(x, y), brush(e, size)), 1);
    done(e, addr, r);
}
FN(void, nativeSharpenRegionEffect, jlong addr, jfloat x, jfloat y, jboolean on, jfloat size, jfloat opacity) { brushOp(env, thiz, addr, x, y, on, size, opacity, SHARP); }
FN(void, nativeSmoothRegionEffect, jlong addr, jfloat x, jfloat y, jboolean on, jfloat size, jfloat opacity) { brushOp(env, thiz, addr, x, y, on, size, opacity, BLUR); }
FN(void, nativeMatteRegionEffect, jlong addr, jfloat x, jfloat y, jboolean on, jfloat size, jfloat opacity) { brushOp(env, thiz, addr, x, y, on, size, opacity, MATTE); }
FN(void, nativeBWEffect, jlong addr, jfloat x, jfloat y, jboolean on, jfloat size, jfloat opacity) { brushOp(env, thiz, addr, x, y, on, size, opacity, GRAY); }
FN(void, nativePaintSkinColorEffect, jlong addr, jint colorIndex, jfloat x, jfloat y, jboolean isPaint, jfloat size, jfloat opacity) {
    Engine& e = E(env, thiz);
    stroke(e, x, y);
    Mat r = e.work.clone();
    if (isPaint) mix(r, solid(r, col(SKIN, COUNT(SKIN), colorIndex)), circleMask(e, Point2f(x, y), brush(e, size)), opacity * 0.6);
    else mix(r, e.base, hardCircle(e, Point2f(x, y), brush(e, size)), 1);
    done(e, addr, r);
}
FN(void, nativeGlitterEffect, jlong addr, jint index, jint colorIndex, jfloat x, jfloat y, jboolean isPaint, jint radius, jfloat strength) {
    Engine& e = E(env, thiz);
    stroke(e, x, y);
    Mat r = e.work.clone(), area = hardCircle(e, Point2f(x, y), (float)radius);
    if (!isPaint) {
        mix(r, e.base, area, 1);
        return done(e, addr, r);
    }
    RNG rng((uint64)((int)x * 7919 + (int)y));
    Mat layer = r.clone(), dots = mask(e);
    for (int i = 0; i < radius * radius / 8 + 1; i++) {
        Point p((int)(x + rng.uniform(-radius, radius + 1)), (int)(y + rng.uniform(-radius, radius + 1)));
        int n = index == 0 ? COUNT(GLITTER) : COUNT(GLITTER2) / 2;
        int ci = ((colorIndex % n) + n) % n;
        Scalar c = index == 0 ? col(GLITTER, COUNT(GLITTER), ci) : col(GLITTER2, COUNT(GLITTER2), 2 * ci + (i & 1));
        int s = rng.uniform(1, 4);
        circle(layer, p, s, c, FILLED);
        circle(dots, p, s, Scalar(255), FILLED);
    }
    mix(r, layer, dots & area, strength);
    done(e, addr, r);
}
FN(void, nativeShowObjectRemoveRegion, jlong addr, jfloat x, jfloat y, jboolean isPaint, jfloat size) {
    Engine& e = E(env, thiz);
    if (e.removeMask.size() != e.cur.size()) e.removeMask = mask(e);
    paintMask(e.removeMask, Point2f(x, y), isPaint, (int)brush(e, size));
    out(addr, overlay(e.work, e.removeMask, Scalar(255, 0, 0, 255)));
}
FN(void, nativeObjectRemoveEffect, jlong addr) {
    Engine& e = E(env, thiz);
    Mat r = e.work.clone();
    if (!e.removeMask.empty() && countNonZero(e.removeMask) > 0) {
        Mat rgb, filled;
        cvtColor(e.work, rgb, COLOR_RGBA2RGB);
        inpaint(rgb, e.removeMask, filled, 5, INPAINT_TELEA);
        cvtColor(filled, filled, COLOR_RGB2RGBA);
        mix(r, filled, e.removeMask, 1);
    }
    done(e, addr, r);
}

// ---- reshape (liquify on the latest result)
static void reshape(JNIEnv* env, jobject thiz, jlong addr, float x, float y, int radius, int mode, float scale) {
    Engine& e = E(env, thiz);
    Point2f c(x, y), d = stroke(e, x, y);
    float R = (float)std::max(radius, 1);
    Mat r = e.work.clone();
    if (mode == 0)
        warp(r, Rect((int)(x - R), (int)(y - R), (int)(2 * R) + 2, (int)(2 * R) + 2), [&](Point2f p) { return p - d * fall(p, c, R, R); });
    else if (mode == 1) mix(r, op(e.work, BLUR, 0.5f), circleMask(e, c, R), 1);
    else if (mode == 2) bulge(r, c, R, R, scale, scale);
    else mix(r, e.base, hardCircle(e, c, R), 1);
    done(e, addr, r);
}
FN(void, nativeReshapeNormalEffect, jlong addr, jfloat x, jfloat y, jint radius) { reshape(env, thiz, addr, x, y, radius, 0, 1); }
FN(void, nativeReshapeRefineEffect, jlong addr, jfloat x, jfloat y, jint radius) { reshape(env, thiz, addr, x, y, radius, 1, 1); }
FN(void, nativeReshapeResizeEffect, jlong addr, jfloat x, jfloat y, jint radius, jfloat scale) { reshape(env, thiz, addr, x, y, radius, 2, scale); }
FN(void, nativeReshapeRestoreEffect, jlong addr, jfloat x, jfloat y, jint radius) { reshape(env, thiz, addr, x, y, radius, 3, 1); }
