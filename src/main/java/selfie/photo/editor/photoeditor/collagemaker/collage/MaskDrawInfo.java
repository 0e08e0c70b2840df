/*
 * Draws one collage cell's image clipped to a shape read from an SVG asset, either on screen or
 * into an output bitmap, and tests whether a touch point lies inside that shape. The shape is
 * loaded lazily on the first drawInView call: the first path element's d attribute is parsed and
 * scaled to the cell's width. So drawInBitmap and isContainImage only see a shape after the cell
 * has been drawn on screen once. Both drawing methods composite inside a saved layer so that the
 * Porter-Duff modes affect only the cell's pixels.
 */
package selfie.photo.editor.photoeditor.collagemaker.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.text.ParseException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import selfie.photo.editor.photoeditor.collagemaker.collage.core.ImageViewLayout;
import selfie.photo.editor.photoeditor.collagemaker.view.imageZoom.graphic.FastBitmapDrawable;

public class MaskDrawInfo implements ViewDrawInterface {

    private Context context;
    private String maskPathString;
    private Path maskPath;
    private ImageViewLayout imageViewLayout;

    public MaskDrawInfo(ImageViewLayout imageViewLayout){
        this.imageViewLayout = imageViewLayout;
        this.context = imageViewLayout.getContext();
    }
    public MaskDrawInfo(ImageViewLayout imageViewLayout, String maskPathString){
        this(imageViewLayout);
        this.maskPathString = maskPathString;
    }

    /**
     * Does nothing when no asset name is set. Any failure to open or read the XML is swallowed,
     * which leaves str null, so the mask becomes an empty path.
     */
    private void loadMaskPath(){
        //初始化蒙板
        if(maskPathString != null && !maskPathString.equals("")) {  //需要蒙板

            String str = null;

            // Opens the asset file named by maskPathString; it is closed however parsing ends.
            try (InputStream in = context.getAssets().open(this.maskPathString)) {

                //通过DOM的方式获取到根节点
                DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbFactory.newDocumentBuilder();
                Document doc = db.parse(in);

                //获取根节点
                Element rootElement = doc.getDocumentElement();
                //获取根节点下标签为path的子节点
                NodeList itemLst = rootElement.getElementsByTagName("path");
                // Only the first path element is used; any others in the asset are ignored.
                str= itemLst.item(0).getAttributes().getNamedItem("d").getNodeValue();

                } catch (Exception e) {
            }

            PathParserSvg parser=new PathParserSvg();

            if(str != null && str.length()>0){
                try {
                    // A parse failure is only printed.
                    maskPath = parser.parsePath(str);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }else{
                maskPath = new Path();
                return;
            }

            //缩放---蒙板形状大小和布局尺寸联系
            RectF rectF = new RectF();//源比例
            RectF rectT = new RectF();//目标比例
            maskPath.computeBounds(rectF, false);
            imageViewLayout.getLocationRect(rectT);
            // A uniform scale from the path's width to the cell's width: a path 500 wide in a
            // 300-wide cell gives 0.6 on both axes, so the height follows the shape's own
            // proportions.
            float ratio =  rectT.width() / rectF.width();
            Matrix matrix = new Matrix();
            matrix.setScale(ratio , ratio);
            maskPath.transform(matrix);
        }
    }

    public String getMaskPathString() {
        return maskPathString;
    }

    public void setMaskPathString(String maskPathString) {
        this.maskPathString = maskPathString;
    }
    /**
     * 根据触点链接 判断是否在蒙板内
     * @param x
     * @param y
     */
    public boolean isContainImage(float x, float y){
        if(maskPath == null){
            return false;
        }

        // x and y are taken relative to the cell: its location rect is moved to the origin, so
        // (100,200,400,500) becomes (0,0,300,300), and points outside it are rejected before the
        // path test.
        RectF touchRect = new RectF();//源比例
        imageViewLayout.getLocationRect(touchRect);
        touchRect.offset(-touchRect.left, -touchRect.top);
        Region r=new Region();

        if(maskPath == null){
            return false;
        }

        RectF bounds=new RectF();
      if(!  touchRect.contains(x,y)) return false;

        maskPath.computeBounds(bounds, true);
        // The region is built from the path clipped to its bounds truncated to ints, and the point
        // is tested with truncated coordinates.
        r.setPath(maskPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
        return r.contains((int)x,(int)y);
    }

    @Override
    public void drawInView(Canvas canvas){
        // The first draw loads the mask; later calls reuse it.
        if(maskPath == null){
            loadMaskPath();
        }

        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        // 裁剪路径后面的部分，只显示出maskPath的路径
        int layerId = canvas.saveLayer(0, 0,
                imageViewLayout.getWidth(), imageViewLayout.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        // 绘制Bitmap
        final Bitmap mBitmap = imageViewLayout.getBitmap();
        if (mBitmap != null && !mBitmap.isRecycled()) {
            canvas.drawBitmap(mBitmap, imageViewLayout.getImageMatrix(), paint);
        }

        // DST_IN keeps the bitmap pixels already in the layer only where the path is drawn.
        // Because this happens in the layer saved above, other content on the canvas is not
        // cleared, and restoring the layer composites the result back.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawPath(maskPath, paint);
        // 恢复画布状态
        canvas.restoreToCount(layerId);

        // The dimming overlay and the mask color are drawn after the layer is restored, so DST_IN
        // does not clip them; the overlay covers the shape with translucent black.
        if(imageViewLayout.isAvoid()) {
            Paint avoidPaint = new Paint();
            avoidPaint.setStyle(Paint.Style.FILL);
            avoidPaint.setColor(Color.parseColor("#99000000"));
            canvas.drawPath(maskPath, avoidPaint);
        }

        // 绘制填幕
        if(imageViewLayout.isMaskColor()){
            // This fills the canvas's whole current clip, not just the shape.
            canvas.drawColor(imageViewLayout.getMaskColor());
        }
    }
    /**
     * 在Bitmap中绘制
     * @param canvas  画布
     * @param canvasWidth  画布宽度
     * @param canvasHeight 画布高度
     * @param canvasViewWidth  画布显示View的宽度
     * @param canvasViewHeight 画布显示View的高度
     */
    @Override
    public void drawInBitmap(Canvas canvas, int canvasWidth, int canvasHeight,
                             int canvasViewWidth, int canvasViewHeight){
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        // The cell's rect in display coordinates is converted per axis into output coordinates:
        // left 100 in a 1080-wide view with a 2160-wide canvas becomes 200.
        RectF pictureRect = new RectF();//原始大小，显示区域大小的工作区域
        imageViewLayout.getShowLocationRect(pictureRect);

        // Throws NullPointerException when no instance has been created with CreateSingleton.
        CollageUtilConfig.getSingleton();
        RectF localRect = new RectF(  //原输出区域大小
                CollageUtilConfig.screen2out(pictureRect.left, canvasWidth, canvasViewWidth),
                CollageUtilConfig.screen2out(pictureRect.top, canvasHeight, canvasViewHeight),
                         CollageUtilConfig.screen2out(pictureRect.right, canvasWidth, canvasViewWidth),
                CollageUtilConfig.screen2out(pictureRect.bottom, canvasHeight, canvasViewHeight));

        RectF outRect = new RectF();//输出大小

        FastBitmapDrawable drawable = (FastBitmapDrawable)imageViewLayout.getDrawable();
        // Nothing is drawn unless the cell has a drawable, a live bitmap and an already loaded
        // mask path.
        if (drawable != null) {
            final Bitmap mBitmap = imageViewLayout.getBitmap();
            if (mBitmap != null && !mBitmap.isRecycled()) {
                Matrix matrix = imageViewLayout.getImageViewMatrix();
                // The image matrix is copied so that the translate and scale below leave the
                // cell's own matrix unchanged.
                Matrix m = new Matrix();
                m.set(matrix);

                Paint paint = new Paint();
                paint.setColor(Color.WHITE);
                paint.setStyle(Paint.Style.FILL);

                outRect.set(localRect);//初始化蒙板显示区域

                if (maskPath != null) {

                    RectF rectF = new RectF();//源比例
                    RectF rectT = new RectF();//目标比例
                    maskPath.computeBounds(rectF, false);
                    rectT.set(outRect);
                    float r = rectT.width() / rectF.width();
                    // The mask is copied before transforming, so the stored on-screen path is not
                    // changed; the copy is scaled to the output rect's width and moved to its
                    // top-left corner.
                    Path path = new Path(maskPath);
                    Matrix maskMatrix = new Matrix();
                    maskMatrix.setScale(r, r);
                    maskMatrix.postTranslate(localRect.left, localRect.top);
                    path.transform(maskMatrix);

                    // One factor, taken from the widths, is used for both axes of the image.
                    float scale =   (float) canvasWidth/ canvasViewWidth;
                    m.postTranslate(pictureRect.left, pictureRect.top);
                    m.postScale(scale, scale);
                    // Two points, near the bitmap's top-left and bottom-right corners, are mapped
                    // to output coordinates to bound the saved layer to the image's area.
                    float[] mValues = { 1, 1, mBitmap.getWidth() - 1, mBitmap.getHeight() - 1};

                    m.mapPoints(mValues);

                    int layerId = canvas.saveLayer(mValues[0], mValues[1], mValues[2],
                            mValues[3], null, Canvas.ALL_SAVE_FLAG);
                    // The order matters: the path is drawn first as the destination, then SRC_IN
                    // keeps only the bitmap pixels where the path was painted; the xfermode is
                    // cleared before the layer is restored.
                    canvas.drawPath(path, paint);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    canvas.drawBitmap(mBitmap, m, paint);
                    paint.setXfermode(null);
                    // 恢复画布状态
                    canvas.restoreToCount(layerId);
                }
            }
        }

    }
}
