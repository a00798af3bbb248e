/*
 * Collects template builders and then applies or removes them in one pass. Both run and undo empty
 * the list, so each added builder is used at most once.
 */
package runner;

import java.util.ArrayList;
import java.util.List;

import templates.TemplateBuilder;

/**
 * 依次执行加入的模板构建者：run按时间、效果、动画、结束的顺序构建，undo撤去构建的内容；执行后清空
 */
public class BuilderRunner {

    private final List<TemplateBuilder> builders = new ArrayList<>();

    public BuilderRunner add(TemplateBuilder builder) {
        // Null builders are dropped, so chained add calls need no checks.
        if (builder != null) {
            builders.add(builder);
        }
        return this;
    }

    public void run() {
        for (TemplateBuilder builder : builders) {
            // Each builder finishes all four steps before the next builder starts.
            builder.buildAboutTime();
            builder.buildAboutEffect();
            builder.buildAboutAnimate();
            builder.endBuild();
        }
        builders.clear();
    }

    public void undo() {
        for (TemplateBuilder builder : builders) {
            builder.removeBuild();
        }
        builders.clear();
    }
}
