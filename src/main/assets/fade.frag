#ifdef GL_ES
precision mediump float;
#endif
// Fades the copied frame (u_texture) a step toward the blurred album glow on unit 1
// (u_targetTexture), so the scene eases into a new album over the following frames.
varying vec4 v_color;
varying vec2 v_texCoords;

uniform sampler2D u_texture;
uniform sampler2D u_targetTexture;

const float fadeStep = 0.05;

void main() {
    vec3 frame = texture2D(u_texture, v_texCoords).rgb;
    vec3 target = texture2D(u_targetTexture, v_texCoords).rgb;
    gl_FragColor = vec4(mix(frame, target, fadeStep), 1.0);
}
