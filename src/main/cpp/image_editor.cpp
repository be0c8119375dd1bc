// The native library image_editor: ImageCutTask.cutImage cuts the subject out of the input with
// OpenCV's grabCut, started from the user's keep and remove strokes.
#include <jni.h>

#include <vector>

#include <opencv2/core.hpp>
#include <opencv2/imgproc.hpp>

namespace {

const int GRABCUT_ITERATIONS = 3;
// The red channel tells the stroke colours apart: keep is rgb(245,134,52), remove rgb(75,75,75).
const int KEEP_MIN_RED = 160;
const jint OUTLINE_COLOR = (jint) 0xFF00C8FFu;

int intMethod(JNIEnv* env, jobject bitmap, const char* name) {
    jclass cls = env->GetObjectClass(bitmap);
    return env->CallIntMethod(bitmap, env->GetMethodID(cls, name, "()I"));
}

// Bitmap.getPixels / setPixels(int[] pixels, int offset, int stride, int x, int y, int width, int height)
void transferPixels(JNIEnv* env, jobject bitmap, const char* name, jintArray pixels, int width, int height) {
    jclass cls = env->GetObjectClass(bitmap);
    jmethodID method = env->GetMethodID(cls, name, "([IIIIIII)V");
    env->CallVoidMethod(bitmap, method, pixels, 0, width, 0, 0, width, height);
}

}  // namespace

extern "C" JNIEXPORT jboolean JNICALL
Java_com_seltevia_imagecuteditor_background_ImageCutTask_cutImage(JNIEnv* env, jobject, jobject input,
                                                                  jobject mask, jobject output, jint isDone) {
    const int width = intMethod(env, input, "getWidth");
    const int height = intMethod(env, input, "getHeight");
    const int count = width * height;
    jintArray array = env->NewIntArray(count);
    std::vector<jint> inputPixels(count), maskPixels(count);
    transferPixels(env, input, "getPixels", array, width, height);
    env->GetIntArrayRegion(array, 0, count, inputPixels.data());
    transferPixels(env, mask, "getPixels", array, width, height);
    env->GetIntArrayRegion(array, 0, count, maskPixels.data());
    if (env->ExceptionCheck()) {
        return JNI_FALSE;
    }

    cv::Mat image(height, width, CV_8UC3);
    cv::Mat labels(height, width, CV_8UC1, cv::Scalar(cv::GC_PR_BGD));
    for (int i = 0; i < count; i++) {
        const unsigned int argb = (unsigned int) inputPixels[i];
        image.at<cv::Vec3b>(i / width, i % width) = cv::Vec3b(argb & 0xFF, (argb >> 8) & 0xFF, (argb >> 16) & 0xFF);
        const unsigned int stroke = (unsigned int) maskPixels[i];
        if ((stroke >> 24) != 0) {
            labels.at<uchar>(i / width, i % width) = ((stroke >> 16) & 0xFF) >= KEEP_MIN_RED ? cv::GC_FGD : cv::GC_BGD;
        }
    }

    try {
        cv::Mat backgroundModel, foregroundModel;
        cv::grabCut(image, labels, cv::Rect(), backgroundModel, foregroundModel, GRABCUT_ITERATIONS,
                    cv::GC_INIT_WITH_MASK);
    } catch (const cv::Exception&) {
        // Too few samples to model one side: the strokes alone decide.
    }
    cv::Mat kept = (labels == cv::GC_FGD) | (labels == cv::GC_PR_FGD);
    cv::Mat outline;
    if (isDone == 0) {
        cv::Mat inner;
        cv::erode(kept, inner, cv::Mat(), cv::Point(-1, -1), 1, cv::BORDER_CONSTANT, cv::Scalar(0));
        outline = kept & ~inner;
    }

    std::vector<jint> outputPixels(count, 0);
    for (int i = 0; i < count; i++) {
        if (!outline.empty() && outline.at<uchar>(i / width, i % width)) {
            outputPixels[i] = OUTLINE_COLOR;
        } else if (kept.at<uchar>(i / width, i % width)) {
            outputPixels[i] = inputPixels[i];
        }
    }
    env->SetIntArrayRegion(array, 0, count, outputPixels.data());
    transferPixels(env, output, "setPixels", array, width, height);
    env->DeleteLocalRef(array);
    return env->ExceptionCheck() ? JNI_FALSE : JNI_TRUE;
}
