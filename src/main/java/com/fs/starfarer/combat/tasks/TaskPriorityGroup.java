/*
 * Holds the tasks of a single priority in insertion order, which is the order the collection
 * executes them within the group. addTask rejects a task of another priority. It also ignores a
 * task whose owner (by reference) and type match a task already held, so adding through it keeps
 * at most one task per owner and type.
 */
package com.fs.starfarer.combat.tasks;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TaskPriorityGroup
{
    private int priority;
    private List<CombatTask> tasks = new ArrayList<>();

    public TaskPriorityGroup(int priority)
    {
        this.priority = priority;
    }

    public int getPriority()
    {
        return priority;
    }

    public List<CombatTask> getTasks()
    {
        return tasks;
    }

    public List<CombatTask> getTasksByOwner(CombatTask.TaskTarget owner)
    {
        List<CombatTask> result = new ArrayList<>();

        for (CombatTask task : tasks)
        {
            if (task.getOwner() == owner)
            {
                result.add(task);
            }
        }

        return result;
    }

    public void addTask(CombatTask task)
    {
        // A mismatched priority throws, for example when a priority 3 task is added to the group
        // of 5, because the collection finds a task's group by the task's priority.
        if (task.getPriority() != this.priority)
        {
            throw new RuntimeException(String.format("Invalid operation: can't add task %s with priority %d to group with priority %d", task.getType().name(), task.getPriority(), this.priority));
        }

        // Skip tasks with the same owner and type
        for (CombatTask existingTask : tasks)
        {
            if (task.getOwner() == existingTask.getOwner() && task.getType() == existingTask.getType())
            {
                return;
            }
        }

        tasks.add(task);
    }

    public void removeTask(CombatTask.CombatTaskType type, CombatTask.TaskTarget owner)
    {
        for (CombatTask task : tasks)
        {
            if (task.getType() == type && task.getOwner() == owner)
            {
                // Breaking right after the removal stops the for-each loop before its iterator
                // touches the changed list, which would throw ConcurrentModificationException.
                // Only the first match is removed.
                tasks.remove(task);
                break;
            }
        }
    }

    public void removeTasksOfType(CombatTask.CombatTaskType type)
    {
        // The explicit iterator lets every matching task be removed during the scan.
        Iterator<CombatTask> i = tasks.iterator();

        while (i.hasNext())
        {
            CombatTask task = i.next();

            if (task.getType() == type)
            {
                i.remove();
            }
        }
    }
}
