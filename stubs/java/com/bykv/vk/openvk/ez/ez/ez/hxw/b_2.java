// Stand-in for an obfuscated class of the Pangle (ByteDance) ad SDK's video player options,
// com.bykv.vk.openvk.ez.ez.ez.hxw.b_2; the SDK is not served. Only used as a parameter type.
package com.bykv.vk.openvk.ez.ez.ez.hxw;

public class b_2 {
}
