/*
 * Keeps combat tasks in groups, one group per priority, sorted highest priority first. runAllTasks
 * executes every task group by group in that order, and the list-building queries return tasks in
 * the same order. getOrCreateGroup creates a group on demand when a task is added. Adding,
 * removing and filtering by type or owner are passed on to each group, and both clear and reset
 * drop every group at once.
 */
package com.fs.starfarer.combat.tasks;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

public class CombatTaskGroupCollection
{
    // Groups ordered by descending priority
    private TreeSet<TaskPriorityGroup> groups = new TreeSet<>(new Comparator<TaskPriorityGroup>()
    {
        @Override
        public int compare(TaskPriorityGroup g1, TaskPriorityGroup g2)
        {
            return g2.getPriority() - g1.getPriority();
        }
    });

    public void runAllTasks()
    {
        for (TaskPriorityGroup group : groups)
        {
            for (CombatTask task : group.getTasks())
            {
                task.execute();
            }
        }
    }
    
    public boolean contains(CombatTask task)
    {
        // Looks only in the group for the task's own priority and matches by reference. If no such
        // group exists, one is created and left in the set empty.
        TaskPriorityGroup group = getOrCreateGroup(task.getPriority());

        for (CombatTask t : group.getTasks())
        {
            if (t == task) return true;
        }

        return false;
    }

    public CombatTask findTask(CombatTask.CombatTaskType taskType, CombatTask.TaskTarget target)
    {
        for (TaskPriorityGroup group : groups)
        {
            // Groups are scanned in descending priority, so the first task of the given type owned
            // by the target wins; the result is null when there is none.
            for (CombatTask t : group.getTasksByOwner(target))
            {
                if (t.getType() == taskType) return t;
            }
        }

        return null;
    }
    
    public List<CombatTask> getTasksByOwner(CombatTask.TaskTarget target)
    {
        List<CombatTask> tasks = new ArrayList<>();

        for (TaskPriorityGroup group : groups)
        {
            tasks.addAll(group.getTasksByOwner(target));
        }
        
        return tasks;
    }

    public TreeSet<TaskPriorityGroup> getGroups()
    {
        return groups;
    }

    public void clear()
    {
        groups.clear();
    }

    private TaskPriorityGroup getOrCreateGroup(int priority)
    {
        // A linear scan finds an existing group by priority. Adding a new group only after the
        // scan misses keeps one group per priority.
        for (TaskPriorityGroup g : groups)
        {
            if (g.getPriority() == priority)
            {
                return g;
            }
        }

        TaskPriorityGroup group = new TaskPriorityGroup(priority);
        groups.add(group);
        return group;
    }

    public void addTask(CombatTask task)
    {
        TaskPriorityGroup group = this.getOrCreateGroup(task.getPriority());
        group.addTask(task);
    }

    public void removeTasks(CombatTask.CombatTaskType type, CombatTask.TaskTarget owner)
    {
        for (TaskPriorityGroup group : groups)
        {
            group.removeTask(type, owner);
        }
    }

    public void removeTasksOfType(CombatTask.CombatTaskType type)
    {
        for (TaskPriorityGroup group : groups)
        {
            group.removeTasksOfType(type);
        }
    }

    public List<CombatTask> getTasks()
    {
        List<CombatTask> tasks = new ArrayList<>();

        for (TaskPriorityGroup group : groups)
        {
            tasks.addAll(group.getTasks());
        }

        return tasks;
    }

    public int countTasks()
    {
        int count = 0;

        for (TaskPriorityGroup group : groups)
        {
            count += group.getTasks().size();
        }

        return count;
    }

    public void reset()
    {
        groups.clear();
    }
}
