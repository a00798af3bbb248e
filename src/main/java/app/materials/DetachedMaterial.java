package app.materials;

/**
 * 不随主轨道片段移动的素材：工程不把它绑定到主轨道上的片段
 */
public interface DetachedMaterial {
}
