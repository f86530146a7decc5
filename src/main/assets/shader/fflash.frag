#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform float time;

// brightens the picture in a pulse every 2 seconds
void main() {
	vec4 c = v_color * texture2D(u_texture, v_texCoords);
	float flash = max(0.0, sin(time * 3.1416)) * 0.4;
	gl_FragColor = vec4(c.rgb + flash * c.a, c.a);
}
