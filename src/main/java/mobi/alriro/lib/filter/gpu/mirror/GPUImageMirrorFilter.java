/*
 * Renders a texture mirrored or folded by remapping each fragment's texture coordinate in the
 * fragment shader, with the mode picked by an integer mirror type. The type is kept in a field and
 * sent to the shader's mirrorType uniform through setInteger. onInit looks up that uniform's
 * location, and onInitialized sends the stored type again, so a type given to the constructor
 * before the GL program exists still reaches the shader.
 */
package mobi.alriro.lib.filter.gpu.mirror;

import android.opengl.GLES20;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

public class GPUImageMirrorFilter extends GPUImageFilter {
	/**
	 * These values must match the mirrorType comparisons in the fragment shader; any other value
	 * matches no branch and the image is drawn unchanged.
	 */
	public final static int RIGHT_MIRROR_FILTER = 0;
	public final static int LEFT_MIRROR_FILTER = 1;
	public final static int TOP_MIRROR_FILTER = 2;
	public final static int BOTTOM_MIRROR_FILTER = 3;
	/**
	 * The numbering is crossed here: FOUR_LEFT is 5 and FOUR_RIGHT is 4, and each selects the
	 * shader branch with that number.
	 */
	public final static int FOUR_LEFT_MIRROR_FILTER = 5;
	public final static int FOUR_RIGHT_MIRROR_FILTER = 4;
	public final static int INCLINE_MIRROR_FILTER = 6;// 斜线

	private int mirrorType = RIGHT_MIRROR_FILTER;// 镜像类型
	private int mirrorTypeLocation;

	public GPUImageMirrorFilter() {
		super("attribute vec4 position;\n"
				+ "attribute vec4 inputTextureCoordinate;\n"
				+ " \n"
				+ "uniform mat4 transformMatrix;\n"
				+ "\n"
				+ "varying vec2 textureCoordinate;\n"
				+ " \n"
				+ "void main()\n"
				+ "{\n"
				+ "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n"
				+ "    textureCoordinate = inputTextureCoordinate.xy;\n"
				+ "}", MIRROR_FRAGMENT_SHADER);
	}

	/**
	 * Each branch reflects one half or quadrant onto the rest. For type 0, a fragment at x=0.8
	 * samples x=0.2, so the right half shows the left half reversed. For type 4 the top-left
	 * quadrant is the source. For type 6, a fragment at (0.7, 0.2) samples (0.2, 0.7), reflecting
	 * across the diagonal.
	 */
	public final static String MIRROR_FRAGMENT_SHADER = "" + "varying highp vec2 textureCoordinate;\n"
			+ "uniform sampler2D inputImageTexture;\n"
			+ "uniform lowp int mirrorType;\n" 
			+ "void main(){"
			+ "   highp vec2 textureCoordinateM = textureCoordinate;" 
			+ "   if(mirrorType == 0){"
			+ "    if(textureCoordinate.x>0.5){textureCoordinateM.x = 1.0- textureCoordinate.x;}" 
			+ "   }"
			+ "   if(mirrorType == 1){"
			+ "    if(textureCoordinate.x<0.5){textureCoordinateM.x = 1.0- textureCoordinate.x;}"
			+ "   }" 
			+ "   if(mirrorType == 2){"
			+ "    if(textureCoordinate.y>0.5){textureCoordinateM.y = 1.0- textureCoordinate.y;}" 
			+ "   }"
			+ "   if(mirrorType == 3){"
			+ "    if(textureCoordinate.y<0.5){textureCoordinateM.y = 1.0- textureCoordinate.y;}" 
			+ "   }"
			+ "   if(mirrorType == 4){"
			+ "    if(textureCoordinate.x>0.5 && textureCoordinate.y<0.5){textureCoordinateM.x = 1.0- textureCoordinate.x;}"
			+ "   if(textureCoordinate.x<0.5 && textureCoordinate.y>0.5){textureCoordinateM.y = 1.0- textureCoordinate.y;}"
			+ "   if(textureCoordinate.x>0.5 && textureCoordinate.y>0.5){"
			+ "       textureCoordinateM.x = 1.0 - textureCoordinate.x;"
			+ "       textureCoordinateM.y = 1.0 - textureCoordinate.y;" 
			+ "       }" 
			+ "   }"
			+ "   if(mirrorType == 5){"
			+ "    if(textureCoordinate.x<0.5 && textureCoordinate.y<0.5){textureCoordinateM.x = 1.0- textureCoordinate.x;}"
			+ "   if(textureCoordinate.x>0.5 && textureCoordinate.y>0.5){textureCoordinateM.y = 1.0- textureCoordinate.y;}"
			+ "   if(textureCoordinate.x<0.5 && textureCoordinate.y>0.5){"
			+ "       textureCoordinateM.x = 1.0 - textureCoordinate.x;" 
			+ "       textureCoordinateM.y = 1.0 - textureCoordinate.y;"
			+ "       }"
			+ "   }"
			+ "   if(mirrorType == 6){"// 斜线
			+ "    if(textureCoordinate.x>textureCoordinate.y){"
			+ "       textureCoordinateM.x =  textureCoordinate.y;" 
			+ "       textureCoordinateM.y =  textureCoordinate.x;"
			+ "       }"
			+ "   }"
			+ "\thighp vec4 textureColor = texture2D(inputImageTexture, textureCoordinateM);"
			+ "   gl_FragColor = textureColor;" + "}";

	@Override
	public void onInit() {
		super.onInit();
		// This runs after super.onInit so that getProgram returns the program the location is
		// looked up in.
		mirrorTypeLocation = GLES20.glGetUniformLocation(getProgram(), "mirrorType");
	}

	@Override
	public void onInitialized() {
		super.onInitialized();
		// Sends the stored type now that the uniform location is known.
		setMirrorType(mirrorType);
	}

	/**
	 * The field is updated as well, so a later onInitialized sends the same type again.
	 */
	public void setMirrorType(int mirrorType) {
		this.mirrorType = mirrorType;
		setInteger(mirrorTypeLocation, mirrorType);
	}

	/**
	 * 指定镜像参数
	 */
	public GPUImageMirrorFilter(int mirrorType) {
		super("attribute vec4 position;\n"
				+ "attribute vec4 inputTextureCoordinate;\n"
				+ " \n"
				+ "uniform mat4 transformMatrix;\n"
				+ "\n"
				+ "varying vec2 textureCoordinate;\n"
				+ " \n"
				+ "void main()\n"
				+ "{\n"
				+ "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n"
				+ "    textureCoordinate = inputTextureCoordinate.xy;\n"
				+ "}", MIRROR_FRAGMENT_SHADER);
		// Only stored here; it reaches the shader in onInitialized.
		this.mirrorType = mirrorType;
	}
}
