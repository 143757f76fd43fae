package com.yang.firework;

/**
 * Stand-in for the particle (firework) effect layer (not in the repo): the render view only passes it on, and
 * its holder ignores it.
 */
public class ParticleLayer {
}
