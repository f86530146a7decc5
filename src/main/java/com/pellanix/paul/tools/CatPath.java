/*
 * Picks a cat's next move toward any border cell of a crossable grid with an A* search, using unit
 * step cost, a heuristic of the distance to the nearest edge, and six neighbours per cell in a hex
 * layout with offset rows. The search stops at the first border node taken from the open list and
 * walks its parents back to the first step. The grid array is kept by reference, so changes made
 * to it show up in the next getPath.
 */
package com.pellanix.paul.tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CatPath {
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
		public boolean isEdge(){
			return x==0 || x==crossableMap.length - 1 || y==0 || y==crossableMap[0].length-1;
		}

		public boolean equals(int x, int y) {
			return this.x == x && this.y == y;
		}

		@Override
		public int compareTo(CatPath.Node o) {
			return this.F - o.F;
		}

		@Override
		public String toString() {
			return x + ", " + y;
		}
		
		public boolean equals(Node obj) {
			return obj.x == x && obj.y == y;
		}
	}

	private Node start;
	private Node[][] nodeMap;
	private ArrayList<Node> openList;
	private ArrayList<Node> closeList;
	boolean[][] crossableMap;
	
	public CatPath(boolean crossableMap[][]) {
		this.crossableMap = crossableMap;
	}
	/**
	 * 返回cat的下一步
	 * @param sx cat 起始 x
	 * @param sy cat 起始 y
	 */
	public Node getPath(int sx, int sy) {
		openList = new ArrayList<Node>();
		closeList = new ArrayList<Node>();
		nodeMap = initNodeMap(sx, sy);
		start = nodeMap[sx][sy];
		start.G = 0;
		start.F = start.H;
		openList.add(start);
		Node curr;
		while (!openList.isEmpty()) {
			curr = this.getSmallestFNodeInOpenList();
			if (!curr.isEdge()) {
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
				while (true) {
					// Walks back to the node whose parent is the start, which is the move to make.
					// equals(Node) compares coordinates. A start on the border is returned itself.
					if (curr.parent != null && !curr.parent.equals(start)) {
						curr = curr.parent;
					} else {
						break;
					}
				}
				return curr;
			}
		}
		// Null when no border cell can be reached.
		return null;
	}

	private Node getSmallestFNodeInOpenList() {
		if (!openList.isEmpty()) {
			Collections.sort(openList);
			return openList.get(0);
		}
		return null;
	}
	
	private List<Node> getAdjList(Node curr) {
		List<Node> adjList = new ArrayList<Node>();
		for (int i = curr.x - 1; i <= curr.x + 1; ++i) {
			if (i < 0 || i >= nodeMap.length ) {
				continue;
			}
			for (int j = curr.y - 1; j <= curr.y + 1; ++j) {
				if (j < 0 || j >= nodeMap[0].length ) {
					continue;
				}
				if (nodeMap[i][j] == null || (i == curr.x && j == curr.y))
					continue;
				else{
					// Odd rows drop the two diagonals toward x+1 and even rows those toward x-1:
					// for y 3 the neighbours are (x-1,2), (x,2), (x-1,3), (x+1,3), (x-1,4) and
					// (x,4).
					if(curr.y % 2==1){
						if(i==curr.x+1 && Math.abs(curr.y - j)==1)
							continue;
					}
					else{
						if(i==curr.x-1 && Math.abs(curr.y - j)==1)
							continue;
					}
					adjList.add(nodeMap[i][j]);
				}
					
			}
		}
		return adjList;
	}
	private Node[][] initNodeMap(int sx, int sy) {
		int width, heigth;
		nodeMap = new Node[width = crossableMap.length][heigth = crossableMap[0].length];
		for (int i = 0; i < width; ++i) {
			for (int j = 0; j < heigth; ++j) {
				if (crossableMap[i][j]) {
					Node node = new Node(i, j);
					nodeMap[i][j] = node;
					// Distance to the nearest edge: in an 11 by 11 grid, cell (8,3) gets
					// min(11-8-1, 3) = 2.
					node.H = Math.min(i > width /2 ? width-i-1:i, j > heigth/2? heigth - j-1:j);
				}
			}
		}
		// The start is replaced by a new node with H 0, so it can be searched from even if its own
		// cell is not crossable.
		nodeMap[sx][sy] = new Node(sx, sy);
		return nodeMap;
	}
	private int getG(Node adj, Node curr) {
		return curr.G + 1;
	}
}
