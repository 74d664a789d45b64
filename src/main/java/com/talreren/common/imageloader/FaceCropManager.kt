/*
 * Crops a photo around the faces found in it so it fills a target width and height, and delivers
 * the result to a listener. cropFacePhoto first tries an LRU cache keyed by the caller's bitmap
 * ID. On a miss it converts the bitmap to RGB_565 on an io thread, runs android.media.FaceDetector
 * and hands the faces to transformFacePhoto. That method scales the image to cover the target and
 * shifts the overflowing axis so the average face center sits as near the middle as the edges
 * allow. The single shared instance and its cache are reached through getInstance.
 */
package com.talreren.common.imageloader

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.media.FaceDetector
import android.media.FaceDetector.Face
import android.text.TextUtils

import androidx.collection.LruCache

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class FaceCropManager private constructor() {

    /**
     * Holder-based lazy singleton: the instance is built the first time getInstance touches
     * Holder. MAX_FACE bounds both the faces detected and the number of cache entries.
     */
    private object Holder{
        const val MAX_FACE=5

        val instance=FaceCropManager()

    }

    /**
     * Uses the default sizeOf, which counts each entry as one, so at most 5 bitmaps are kept. Keys
     * are bitmap IDs only, so the requested width and height play no part in a lookup.
     */
    private var lruCache:LruCache<String,Bitmap> =LruCache(Holder.MAX_FACE)

    interface FaceCropListener{
        /**
         * 调整成功
         */
        fun onTransformSuccess(faceBitmap:Bitmap)

        /**
         * 调整失败，一般返回原始Bitmap
         */
        fun onTransformFail(originalBitmap:Bitmap?)
    }

    companion object{
        @JvmStatic
        fun getInstance():FaceCropManager=Holder.instance
    }

    /**
     * 把原照片转换为人脸照片
     * @param bitmap 原始照片
     * @param width 目标图片宽度
     * @param height 目标图片高度
     * @param listener 监听回调
     */
    fun cropFacePhoto(bitmap: Bitmap, width:Int, height:Int, listener: FaceCropListener) {
        cropFacePhoto(null,bitmap, width, height, listener)
    }

    /**
     * 把原照片转换为人脸照片
     * @param bitmapId 原始照片id，用于从缓存中取人脸照片
     * @param bitmap 原始照片
     * @param width 目标图片宽度
     * @param height 目标图片高度
     * @param listener 监听回调
     */
    fun cropFacePhoto(bitmapId: String?, bitmap: Bitmap, width:Int, height:Int, listener: FaceCropListener) {
        // A zero target side cannot be scaled to, so the original is reported as a failure at
        // once, on the calling thread.
        if (width == 0 || height == 0) {
            listener.onTransformFail(bitmap)
            return
        }
        // 优先从缓存取人脸Bitmap
        if (!TextUtils.isEmpty(bitmapId)) {
            // A hit is delivered synchronously on the calling thread and skips detection, even if
            // it was stored for a different target size.
            val faceBitmap:Bitmap? = lruCache[bitmapId!!]
            if(faceBitmap!=null){
                listener.onTransformSuccess(faceBitmap)
                return
            }
        }
        // 子线程检测人脸
        Observable.create(object : ObservableOnSubscribe<Bitmap>{
            // Runs on an io thread: the subscribeOn nearest the source decides this, the second
            // one has no effect, and map runs on the same thread.
            override fun subscribe(emitter: ObservableEmitter<Bitmap>) {
                var tmpBitmap = bitmap
                // FaceDetector类只能检测RGB_565的图像
                tmpBitmap = if (bitmap.config != null && bitmap.config == Bitmap.Config.RGB_565) bitmap else {
                    val createBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.RGB_565)
                    val canvas = Canvas(createBitmap)
                    val paint = Paint()
                    canvas.drawBitmap(bitmap, 0f, 0f, paint)
                    createBitmap
                }
                emitter.onNext(tmpBitmap)
                emitter.onComplete()

            }}).subscribeOn(Schedulers.io())
                .map(object : Function<Bitmap,Bitmap>{


                    @Throws(Exception::class)
                    override fun apply(t: Bitmap): Bitmap {
                        // Defaults to the caller's original bitmap, which accept later reports as
                        // a failure through a reference comparison.
                        var finalBitmap = bitmap

                        val faces: Array<Face?> = arrayOfNulls<Face>(Holder.MAX_FACE)
                        // Looks for up to MAX_FACE faces. findFaces returns how many leading slots
                        // of faces it filled.
                        val faceDetector =FaceDetector(t.width, t.height, Holder.MAX_FACE)
                        val findFaces: Int = faceDetector.findFaces(t, faces)
                        if (findFaces > 0) {
                            val tmpList: MutableList<Face> = ArrayList<Face>()
                            for (i in 0 until findFaces) {
                                if (faces[i] != null) {
                                    tmpList.add(faces[i]!!)
                                }
                            }
                            // The crop, and any cached copy, is built from t, the RGB_565 image.
                            finalBitmap = transformFacePhoto(tmpList, bitmapId, t, width, height)
                        }
                        else{
                            if (!TextUtils.isEmpty(bitmapId)) {
                                // When no face is found, the original is cached under the ID. A
                                // later call with that ID then receives it through the cache path
                                // as onTransformSuccess rather than onTransformFail.
                                lruCache.put(bitmapId!!, finalBitmap)
                            }
                        }
                        return finalBitmap

                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Bitmap> {
                    @Throws(Exception::class)
                    override fun accept(resultBitmap: Bitmap) {
                        // Reference equality: getting the original back means no crop was made.
                        // Either no face was found, or the original was already RGB_565 with a
                        // matching aspect ratio.
                        if (resultBitmap == bitmap) {
                            listener.onTransformFail(resultBitmap)
                        } else {
                            listener.onTransformSuccess(resultBitmap)
                        }
                    }
                }, object : Consumer<Throwable> {
                    @Throws(Exception::class)
                    override fun accept(error: Throwable) {
                        // Any exception from conversion, detection or drawing arrives here on the
                        // main thread and reports the untouched original.
                        listener.onTransformFail(bitmap)
                    }
                })
    }

    /**
     * 转换人脸图
     * @param faces 可能是人脸集合
     * @param originalBitmap 原始Bitmap
     * @param width 要缩放的宽度
     * @param height 要缩放的高度
     * @return 人脸图片
     */
    private fun transformFacePhoto(faces: List<Face>, originalBitmapId: String?, originalBitmap: Bitmap, width: Int, height: Int): Bitmap {
        val point = getFaceCenter(faces) // 获取所有人脸中心点的平均值
        val dstBitmap: Bitmap
        val widthF = width.toFloat()
        val heightF = height.toFloat()
        val scaleWidth = widthF / originalBitmap.width
        val scaleHeight = heightF / originalBitmap.height
        var left = 0F
        var top = 0F
        // Exact float equality: only an exact aspect-ratio match returns the input unchanged. The
        // input is not resized to width and height, and it is cached as is.
        return if (scaleWidth == scaleHeight) {
            // 宽高比例一致，直接使用原图
            if (!originalBitmapId.isNullOrEmpty()) {
                lruCache.put(originalBitmapId, originalBitmap)
            }
            originalBitmap
        } else {
            // 宽高比例不一致，进行缩放和切剪
            dstBitmap =  Bitmap.createBitmap(width,height, originalBitmap.config ?: Bitmap.Config.ARGB_8888)
            // The larger factor makes the image cover the target on both axes, so only one axis
            // overflows and needs an offset. Example: a 400x200 image into 100x100 gives factors
            // 0.25 and 0.5, so scale is 0.5 and the image is drawn at 200x100.
            val scale = scaleWidth.coerceAtLeast(scaleHeight)
            // 存在只缩放一边的情况
            val scaledRect: RectF
            if (scaleWidth < scaleHeight) {
                val scaledWidth = scale * originalBitmap.width
                val scaleFaceX = scale * point.x
                left = getLeftPoint(width, scaledWidth, scaleFaceX)
                // Since scale equals scaleHeight here, the drawn height is exactly height and top
                // stays 0. Continuing the example, a face at x 300 scales to 150, left becomes
                // -100, and the face lands at x 50.
                scaledRect = RectF(left, top, left + scaledWidth, top + height)
            } else {
                val scaledHeight = scale * originalBitmap.height
                val scaleFaceY = scale * point.y
                top = getTopPoint(height, scaledHeight, scaleFaceY)
                scaledRect = RectF(left, top, left + width, top + scaledHeight)
            }
            val canvas = Canvas(dstBitmap)
            // A null source rect draws the whole bitmap into scaledRect. Parts at negative offsets
            // or beyond the target size fall outside the canvas and are cut off.
            canvas.drawBitmap(originalBitmap, null, scaledRect, null)
            if (!TextUtils.isEmpty(originalBitmapId)) {
                lruCache.put(originalBitmapId!!, dstBitmap)
            }
            dstBitmap
        }
    }

    /**
     * 获取切剪后的x - offsetX 坐标
     *
     * @param imgWidth  生成图片宽度
     * @param scaledWidth 缩放后图片宽度
     * @param faceCenterX 缩放后人脸中心坐标x
     * @return 计算生成Bitmap坐标x
     */
    private fun getLeftPoint(imgWidth: Int, scaledWidth: Float, faceCenterX: Float): Float {
        // mid uses integer halving, so a width of 101 gives 50. The result is 0 or negative: 0
        // keeps the left edge, imgWidth - scaledWidth aligns the right edge, and mid - faceCenterX
        // centres the face. Example: width 100, scaled width 200, face at 100 gives -50.
        val mid = (imgWidth / 2).toFloat()
        return if (faceCenterX <= mid) {
            0f // 人脸中心位置靠近左半边
        } else if (scaledWidth - faceCenterX <= mid) {

            // 人脸中心位置靠近右半边
            imgWidth - scaledWidth
        } else {
            // 人脸中心位置居中
            mid - faceCenterX
        }
    }

    /**
     * 获取切剪后的y - offsetY 坐标
     *
     * @param imgHeight 生成图片高度
     * @param scaledHeight 缩放后图片高度
     * @param faceCenterY  缩放后人脸中心坐标y
     * @return  计算生成Bitmap坐标y
     */
    private fun getTopPoint(imgHeight: Int, scaledHeight: Float, faceCenterY: Float): Float {
        // Mirrors getLeftPoint on the vertical axis. 0 keeps the top edge, imgHeight -
        // scaledHeight aligns the bottom edge, and otherwise the face is moved to mid.
        val mid = (imgHeight / 2).toFloat()
        return if (faceCenterY <= mid) {
            0f // 人脸中心位置靠近上半边
        } else if (scaledHeight - faceCenterY <= mid) {

            // 人脸中心位置靠近下半边
            imgHeight - scaledHeight
        } else {
            // 人脸中心位置居中
            mid - faceCenterY
        }
    }

    /**
     * Returns the plain mean of the face midpoints, so faces at x 100 and 300 centre the crop on
     * 200. An empty list yields (0, 0).
     */
    private fun getFaceCenter(faces: List<Face>): PointF {
        val point = PointF()
        val faceSize: Int = faces.size
        if (faceSize > 0) {
            var xFloat = 0f
            var yFloat = 0f
            for (i in 0 until faceSize) {
                val face = getSingleFaceCenter(faces[i])
                xFloat += face.x
                yFloat += face.y
            }
            point.x = xFloat / faceSize
            point.y = yFloat / faceSize
        }
        return point
    }

    private fun getSingleFaceCenter(face: Face): PointF {
        val singlePoint = PointF()
        // FaceDetector.Face.getMidPoint writes the point midway between the eyes into the PointF
        // it is given.
        face.getMidPoint(singlePoint) // 获取中心点
        return singlePoint
    }
}
