/*
 * Build steps default to doing nothing; only ending and removing the build must be implemented.
 */
package templates;

/**
 * 模板的构建步骤：给素材加上模板的时间、动画和效果，结束构建；或者撤去模板加上的内容
 */
public interface TemplateBuilder {

    default void buildAboutTime() {
    }

    default void buildAboutAnimate() {
    }

    default void buildAboutEffect() {
    }

    void endBuild();

    void removeBuild();
}
