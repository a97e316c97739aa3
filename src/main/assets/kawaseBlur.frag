#ifdef GL_ES
precision mediump float;
#endif
// One Kawase blur pass: four bilinear taps on the diagonals, u_level + 0.5 texels from the
// centre of a u_resolution sized buffer, averaged and lifted by u_brightnessOffset.
varying vec4 v_color;
varying vec2 v_texCoords;

uniform sampler2D u_texture;
uniform vec2 u_resolution;
uniform int u_level;
uniform float u_brightnessOffset;

void main() {
    vec2 o = (float(u_level) + 0.5) / u_resolution;
    vec3 c = texture2D(u_texture, v_texCoords + vec2(-o.x, o.y)).rgb
           + texture2D(u_texture, v_texCoords + o).rgb
           + texture2D(u_texture, v_texCoords - o).rgb
           + texture2D(u_texture, v_texCoords + vec2(o.x, -o.y)).rgb;
    gl_FragColor = vec4(clamp(c * 0.25 + u_brightnessOffset, 0.0, 1.0), 1.0) * v_color;
}
