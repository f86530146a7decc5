/*
 * Finds grid paths with A*: updateMap snapshots a PlayStage's events or a BlockStage's blocks into
 * crossable and avoid maps, and each search builds a fresh node grid from them. getPath runs a
 * search whose heuristic penalises avoid cells and falls back to a search without the penalty if
 * nothing is found. Both searches reset and share the list, grid, start and end fields. They
 * return nodes from the end back to, but not including, the start, or null when the end is
 * unreachable.
 */
package com.pellanix.paul.tools;

import com.pellanix.paul.stages.BlockStage;
import com.pellanix.paul.stages.GameStage;
import com.pellanix.paul.stages.PlayStage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AstarFinder {
	/**
	 * Added to H on avoid cells when penalised, so a cell at truncated distance 3 (H 30) scores
	 * 180; the search prefers other routes but is not barred from it.
	 */
	static final int AVOID_H_THRESHOLD = 150;

	/**
	 * Search cell: G is the cost from the start, H the estimate to the end, F their sum, and
	 * parent the link followed back to rebuild the path.
	 */
	public class Node implements Comparable<Node> {
		public int x;
		public int y;
		public int G;
		public int H;
		public int F;
		public Node parent;

		public Node(int x, int y) {
			this.x = x;
			this.y = y;
		}

		/**
		 * An overload, not an override, so the lists' contains and remove still compare nodes by
		 * identity, which works because each cell has one node per search.
		 */
		public boolean equals(int x, int y) {
			return this.x == x && this.y == y;
		}

		@Override
		public int compareTo(AstarFinder.Node o) {
			return this.F - o.F;
		}

		@Override
		public String toString() {
			return x + ", " + y;
		}
	}

	private Node start;
	private Node end;
	private Node[][] nodeMap;
	private boolean[][] crossableMap;
	private boolean[][] avoidMap;
	private GameStage stage;

	private ArrayList<Node> openList;
	private ArrayList<Node> closeList;

	public AstarFinder(PlayStage stage) {
		super();
		this.stage = stage;
		updateMap();
	}

	public AstarFinder(BlockStage stage) {
		super();
		this.stage = stage;
		updateMap();
	}
	
	public ArrayList<Node> getPath(int sx, int sy, int ex, int ey){
		ArrayList<Node> path = getNormalPath(sx, sy, ex, ey);
		if(path == null){
			path = getAvoidPath(sx, sy, ex, ey);
		}
		return path;
	}

	public ArrayList<Node> getNormalPath(int sx, int sy, int ex, int ey) {
		openList = new ArrayList<Node>();
		closeList = new ArrayList<Node>();
		nodeMap = initNodeMap(sx, sy, ex, ey, true);
		// The start is always a fresh node with H 0 from initNodeMap, so it exists even on an
		// uncrossable cell; an uncrossable end cell leaves end null, the loop runs dry and null is
		// returned.
		start = nodeMap[sx][sy];
		start.G = 0;
		start.F = start.H;
		end = nodeMap[ex][ey];
		openList.add(start);
		Node curr;
		while (!openList.isEmpty()) {
			curr = this.getSmallestFNodeInOpenList();
			// Identity test against end; when start and end are the same cell, end is the fresh
			// start node, so the search stops at once with an empty list.
			if (!curr.equals(end)) {
				openList.remove(curr);
				closeList.add(curr);
				List<Node> adjList = this.getAdjList(curr);
				for (Node adj : adjList) {
					if (adj != null) {
						if (closeList.contains(adj)) {
							continue;
						}
						if (!openList.contains(adj)) {
							openList.add(adj);
							adj.parent = curr;
							adj.G = getG(adj, curr);
							adj.F = adj.G + adj.H;
						} else {
							int newG = getG(adj, curr);
							newG = Math.min(adj.G, newG);
							if (newG < adj.G) {
								adj.parent = curr;
								adj.G = newG;
								adj.F = adj.G + adj.H;
							}
						}
					}
				}
			} else {
				ArrayList<Node> list = new ArrayList<Node>();
				curr = end;
				while (true) {
					if (curr.parent != null) {
						list.add(curr);
						curr = curr.parent;
					} else {
						break;
					}
				}
				return list;
			}
		}
		return null;
	}
	public ArrayList<Node> getAvoidPath(int sx, int sy, int ex, int ey) {
		openList = new ArrayList<Node>();
		closeList = new ArrayList<Node>();
		// Same search as getNormalPath, but built with avoid false, so H is the plain distance and
		// avoid cells cost nothing extra.
		nodeMap = initNodeMap(sx, sy, ex, ey, false);
		start = nodeMap[sx][sy];
		start.G = 0;
		start.F = start.H;
		end = nodeMap[ex][ey];
		openList.add(start);
		Node curr;
		while (!openList.isEmpty()) {
			curr = this.getSmallestFNodeInOpenList();
			if (!curr.equals(end)) {
				openList.remove(curr);
				closeList.add(curr);
				List<Node> adjList = this.getAdjList(curr);
				for (Node adj : adjList) {
					if (adj != null) {
						if (closeList.contains(adj)) {
							continue;
						}
						if (!openList.contains(adj)) {
							openList.add(adj);
							adj.parent = curr;
							adj.G = getG(adj, curr);
							adj.F = adj.G + adj.H;
						} else {
							int newG = getG(adj, curr);
							newG = Math.min(adj.G, newG);
							if (newG < adj.G) {
								adj.parent = curr;
								adj.G = newG;
								adj.F = adj.G + adj.H;
							}
						}
					}
				}
			} else {
				ArrayList<Node> list = new ArrayList<Node>();
				curr = end;
				while (true) {
					if (curr.parent != null) {
						list.add(curr);
						curr = curr.parent;
					} else {
						break;
					}
				}
				return list;
			}
		}
		return null;
	}

	/**
	 * Step cost is 10 orthogonally and 14 diagonally, added to curr's G: from a node with G 20 a
	 * diagonal move gives 34.
	 */
	private int getG(Node adj, Node curr) {
		int g = 0;
		int offsetX = Math.abs(adj.x - curr.x);
		int offsetY = Math.abs(adj.y - curr.y);
		if (offsetX == 1) {
			g += 10;
			if (offsetY == 1) {
				g += 4;
			}
		} else if (offsetY == 1) {
			g += 10;
		}
		return curr.G + g;
	}

	private Node[][] initNodeMap(int sx, int sy, int ex, int ey, boolean avoid) {
		nodeMap = new Node[crossableMap.length][crossableMap[0].length];
		for (int i = 0; i < nodeMap.length; ++i) {
			for (int j = 0; j < nodeMap[0].length; ++j) {
				if (crossableMap[i][j]) {
					Node node = new Node(i, j);
					nodeMap[i][j] = node;
					// Euclidean distance to the end, truncated and scaled by 10 to match step
					// costs: from (0,0) to (3,4) dis is 5, so H is 50, or 200 on a penalised avoid
					// cell.
					int dis = (int) Math.sqrt((node.x - ex) * (node.x - ex)
							+ (node.y - ey) * (node.y - ey));
					if(avoid && avoidMap != null && avoidMap[i][j])
						node.H = dis * 10 + AVOID_H_THRESHOLD;
					else
						node.H = dis * 10;
				}
			}
		}
		nodeMap[sx][sy] = new Node(sx, sy);
		return nodeMap;
	}

	private List<Node> getAdjList(Node curr) {
		List<Node> adjList = new ArrayList<Node>();
		for (int i = curr.x - 1; i <= curr.x + 1; ++i) {
			// A diagonal neighbour is taken only when both the horizontal and vertical cells
			// beside it are crossable, so paths never cut a blocked corner; for straight moves
			// these checks hit curr itself.
			if (i < 0 || i >= nodeMap.length || nodeMap[i][curr.y] == null) {
				continue;
			}
			for (int j = curr.y - 1; j <= curr.y + 1; ++j) {
				if (j < 0 || j >= nodeMap[0].length || nodeMap[curr.x][j] == null) {
					continue;
				}
				if (nodeMap[i][j] == null || (i == curr.x && j == curr.y))
					continue;
				else
					adjList.add(nodeMap[i][j]);
			}
		}
		return adjList;
	}

	private Node getSmallestFNodeInOpenList() {
		if (!openList.isEmpty()) {
			// Sorts the whole open list each step; the sort is stable, so among equal F the node
			// added first wins.
			Collections.sort(openList);
			return openList.get(0);
		}
		return null;
	}
	/**
	 * The maps are snapshots, so call this again after the stage's events or blocks change;
	 * avoidMap is only set for a PlayStage.
	 */
	public void updateMap() {
		if (stage instanceof PlayStage) {
			this.crossableMap = this.createCrossbaleMap((PlayStage) stage);
			this.avoidMap = this.creatAvoidMap((PlayStage) stage);
		}
		if (stage instanceof BlockStage) {
			this.crossableMap = this.createCrossbaleMap((BlockStage) stage);
		}
	}
	private boolean[][] createCrossbaleMap(PlayStage stage) {
		boolean[][] crossableMap = new boolean[PlayStage.WORLD_WIDTH][PlayStage.WORLD_HEIGHT];
		for (int i = 0; i < PlayStage.WORLD_WIDTH; ++i) {
			for (int j = 0; j < PlayStage.WORLD_HEIGHT; ++j) {
				if (stage.events[i][j] == null
						|| stage.events[i][j].isCrossable) {
					crossableMap[i][j] = true;
				} else {
					crossableMap[i][j] = false;
				}
			}
		}
		return crossableMap;
	}

	private boolean[][] createCrossbaleMap(BlockStage stage) {
		boolean[][] crossableMap = new boolean[stage.FIELD_WIDTH][stage.FIELD_HEIGHT];
		for (int j = stage.FIELD_HEIGHT - 1; j >= 0; --j) {
			for (int i = 0; i < stage.FIELD_WIDTH; ++i) {
				if (stage.blocks[i][j] != null) {
					crossableMap[i][j] = false;
				} else
					crossableMap[i][j] = true;
			}
		}
		return crossableMap;
	}

	private boolean[][] creatAvoidMap(PlayStage stage) {
		boolean[][] avoidMap = new boolean[PlayStage.WORLD_WIDTH][PlayStage.WORLD_HEIGHT];
		for (int i = 0; i < PlayStage.WORLD_WIDTH; ++i) {
			for (int j = 0; j < PlayStage.WORLD_HEIGHT; ++j) {
				if (stage.events[i][j] == null
						|| !stage.events[i][j].isAvoid) {
					avoidMap[i][j] = false;
				} else {
					avoidMap[i][j] = true;
				}
			}
		}
		return avoidMap;
	}
}
