#ifdef GL_ES
precision mediump float;
#endif
// Distance-field font: the atlas (ibm-plex-mono-regular.png) holds the distance to the glyph
// outline in alpha, 0.5 on the outline and a 3 px spread at its 18 px size.
varying vec4 v_color;
varying vec2 v_texCoords;

uniform sampler2D u_texture;

const float smoothing = 1.0 / 12.0;

void main() {
    float distance = texture2D(u_texture, v_texCoords).a;
    float alpha = smoothstep(0.5 - smoothing, 0.5 + smoothing, distance);
    gl_FragColor = vec4(v_color.rgb, v_color.a * alpha);
}
